package com.cc.rangerapp.constants;

public class CommonConstants {

  /**
   * 5*60 = 300. Unlike the SBD tags below, this value is not final.
   */
  public static int SIP_REG_TIMEOUT = 5*60;
  public static String SIP_USERNAME = "sbd-user";

  // SMS MT/MO:
  public static final String SBD_MO = "SBDMO"; // Mobile originated. Send as sender.
  public static final String SBD_MT = "SBDMT"; // Mobile terminated. Add as destination.
  
}
