/*
 * Event holding the file path of a picture that was taken, set by the constructor.
 */
package com.cc.rangerapp.event;

public class CameraEvent {

  public String pictureTakenPath;

  public CameraEvent(String pictureTakenPath) {
    this.pictureTakenPath = pictureTakenPath;
  }
  
}
