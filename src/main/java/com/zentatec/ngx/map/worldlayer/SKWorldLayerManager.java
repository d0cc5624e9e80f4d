package com.zentatec.ngx.map.worldlayer;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.util.SKLogging;

/**
 * The <code>SKWorldLayerManager</code> is used for managing the world layers: add, remove, enable / disable, download content and
 * remove downloaded data.
 */
public final class SKWorldLayerManager {

	/**
	 * The instance of the class
	 */
	private static volatile SKWorldLayerManager instance = null;

	/**
	 * The WorldLayerListener
	 */
	private SKWorldLayerDownloadListener worldLayerListener;
	/**
	 * The MapSurfaceView
	 */
	private SKMapSurfaceView mapView;
	/**
	 * The main handler
	 */
	private Handler mainHandler;
	
	static {
        // Loaded in the static initializer so the native library is present before the
        // constructor's first native call. Without it, setworldlayerdownloadcallback would throw
        // UnsatisfiedLinkError.
        System.loadLibrary("ngnative");
    }
	/**
	 * Returns the world layer manager instance.
	 * @return the world layer manager instance
	 */
	public static SKWorldLayerManager getInstance() {
		// Lazy singleton. The outer check skips the lock once the instance exists. The inner check
		// under the class lock stops two threads from each constructing an instance and
		// registering the callback twice.
		if (instance == null) {
			synchronized (SKWorldLayerManager.class) {
				if (instance == null) {
					instance = new SKWorldLayerManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Constructor
	 */
	private SKWorldLayerManager() {
	    // Tells the native side which Java method to call when a download completes, by class path
	    // and method name. Renaming or moving this class or worldlayerdownload breaks the callback
	    // with no compile error.
	    setworldlayerdownloadcallback("com/zentatec/ngx/map/worldlayer/SKWorldLayerManager", "worldlayerdownload");
		// Bound to the main looper, so listener callbacks reach the UI thread whichever thread
		// created the instance.
		mainHandler =new Handler(Looper.getMainLooper());
	}
	  /**
     * Sets the world layer download listener.
     * @param worldLayerListener The SKWorldLayerDownloadListener
     */
	public final void setWorldLayerListener(SKWorldLayerDownloadListener worldLayerListener) {
		this.worldLayerListener = worldLayerListener;
	}
	
	/**
     * Sets the mapView
     * @param mapView The SKMapSurfaceView
     */
	public final void setMapView(SKMapSurfaceView mapView) {
		this.mapView = mapView;
	}
	/**
	 * Enables the world layers.
	 */
	public final void enableWorldLayer() {		
		// A single flag for all world layers, since no layer name is passed.
		enableworldlayer(true);
	}
	 /**
     * Disables the world layers.
     */
	public final void disableWorldLayer() {
	    enableworldlayer(false);
	}
	/**
	 * Adds a new world layer with the provided parameters, enabled or not according to the enabled parameter.
	 * @param worldLayerSettings The SKWorldLayerSettings
	 * @param enabled Tells if the layer should be enabled or not
	 */
	public final void addWorldLayer(SKWorldLayerSettings worldLayerSettings, boolean enabled) {
	    // Stays -1 when settings is null: the native call is skipped and the log shows the status
	    // for -1.
	    int result = -1;
	    if(worldLayerSettings != null)
	    result = addworldlayer(worldLayerSettings.getUniqueName(), worldLayerSettings.getTileServerURL(), worldLayerSettings.getDateSourceDir(), worldLayerSettings.getOrderIDx(), worldLayerSettings.getCacheSize(), worldLayerSettings.getTrasnparency(), worldLayerSettings.getZoomAadjust(), worldLayerSettings.getMinZoomLevel(), 
	            worldLayerSettings.getMaxZoomLevel(),  worldLayerSettings.getMaxCacheSizeOnDisk(),  worldLayerSettings.getMaxCacheTimeSpan(),  worldLayerSettings.getMaxSpanQueryInterval(), enabled);
		SKLogging.writeLog("SKWorldLayerManager", " @addWorldLayer called with SKWorldLayerStatus =" + SKWorldLayerSettings.SKWorldLayerStatus.forInt(result), 0);
	}
 
	/**
	 * Remove a world layer.
	 * @param worldLayerUniqueName The unique name of which layer is to be removed
	 * @param dataType The dataType which needs to be removed
	 */
	public final void removeWorldLayer(String worldLayerUniqueName, SKWorldLayerSettings.SKWorldLayerDataType dataType) {
	    // dataType must not be null; only its integer value is passed to native code.
	    int result = removeworldlayer(worldLayerUniqueName, dataType.getValue());
		SKLogging.writeLog("SKWorldLayerManager", " @removeWorldLayer called with SKWorldLayerStatus =" + SKWorldLayerSettings.SKWorldLayerStatus.forInt(result), 0);
	}
	/**
	 * Removes the specified world layer data.
	 * @param worldLayerUniqueName The unique name of the SKWorldLayerSettings object
	 * @param dataType The type on data to be removed(image/ Data)
	 * @param boundingBoxTileRange The range of the bounding box
	 */
	public final void removeWorldLayerData(String worldLayerUniqueName, SKWorldLayerSettings.SKWorldLayerDataType dataType, int[] boundingBoxTileRange) {
	        int result = removeworldlayerdata(worldLayerUniqueName, dataType.getValue(), boundingBoxTileRange);
	        SKLogging.writeLog("SKWorldLayerManager", " @removeWorldLayerData called with SKWorldLayerStatus =" + SKWorldLayerSettings.SKWorldLayerStatus.forInt(result), 0);
	}
	/**
	 * Returns a list with all layers downloaded to disk.
	 * @return a list with all downloaded layers
	 */
	public final String[] getWorldLayerOnDisk() {
	    return getworldlayerondisk();
	}

	/**
	 * Requests the data for a world layer in a certain bounding box and zoom levels range.
	 * @param worldLayerUniqueName The layer unique name
	 * @param boundingBox The bbox to be set
	 * @param minZoomLevel The minimum zoom level to be considered for download
	 * @param maxZoomLevel The maximum zoom level to be considered for download
	 */
	public final void downloadWorldLayer(String worldLayerUniqueName, SKBoundingBox boundingBox, int minZoomLevel, int maxZoomLevel){

	    // mapView must have been set through setMapView first. Top-left becomes the min corner and
	    // bottom-right the max corner.
	    double[] boundingBoxXYCoord = mapView.gpsToMercator(boundingBox.getTopLeft());
	    double[] boundingBoxXYCoord2 = mapView.gpsToMercator(boundingBox.getBottomRight());
	    // The int casts truncate mercator values toward zero, e.g. 1234.9 becomes 1234.
	    int result = downloadworldlayer(worldLayerUniqueName, (int)boundingBoxXYCoord[0], (int)boundingBoxXYCoord[1], (int)boundingBoxXYCoord2[0], (int)boundingBoxXYCoord2[1], minZoomLevel, maxZoomLevel);
		SKLogging.writeLog("SKWorldLayerManager", " @downloadWorldLayer called with SKWorldLayerStatus =" + SKWorldLayerSettings.SKWorldLayerStatus.forInt(result), 0);

	}
	/**
	 * Called when world layer download completes.
	 * @param layerName The unique name of the layer
	 * @param minI The minimum mercator x of the downloaded area
	 * @param minJ The minimum mercator y of the downloaded area
	 * @param maxI The maximum mercator x of the downloaded area
	 * @param maxJ The maximum mercator y of the downloaded area
	 * @param status The status of the download
	 * @param errorType The error code in case there was a failure
	 */
	protected final void worldlayerdownload(final String layerName, int minI, int minJ, int maxI, int maxJ, final int status, final int errorType){
	    if(worldLayerListener != null){
	    if(mainHandler ==null)
	    mainHandler =new Handler(Looper.getMainLooper());
	    // Converted back to GPS before posting, so the listener gets a bounding box rather than
	    // raw mercator values. This needs mapView to be set.
	    SKCoordinate coordMin = mapView.mercatorToGps(minI, minJ);
	    SKCoordinate coordMax = mapView.mercatorToGps(maxI, maxJ);
	    final SKBoundingBox box = new SKBoundingBox(coordMin, coordMax);
	    if(mainHandler!=null)
	    mainHandler.post(new Runnable() {
	        @Override
	        public void run() {
	                // Checked again inside the runnable because the listener may be replaced or
	                // cleared between posting and running.
	                if(worldLayerListener !=null){
	                    SKLogging.writeLog("SKWorldLayerManager","@onWorldLayerDownloadedcalled ", 0);
	                worldLayerListener.onWorldLayerDownloaded(layerName,box, status, errorType);
	                }
	                else
	                    SKLogging.writeLog("SKWorldLayerManager","@onWorldLayerDownloaded NOT LISTENER SET  ", 1);
	        }
	    });
	    }
	}
	
	/**
	 * Each native call returns a status code read through SKWorldLayerStatus.forInt. Argument
	 * order must match the native signature.
	 */
	private native int addworldlayer(String aUniqueName,String aTileServerURL, String aDataSourceDir, int aOrderIDx, int aCacheSize, float aTransparency, int aZoomAdjust, int aMinZoomLevel, int aMaxZoomLevel, int aMaxCacheSizeOnDisk, int aMaxCacheTimeSpan, int aMaxSpanQueryInterval, boolean aEnabled);
	
	private native int removeworldlayer(String aUniqueName, int aDataType);
	
	private native int downloadworldlayer(String aUniqueName,  int minI, int minJ, int maxI, int maxJ, int aMinZoomLevel, int aMaxZoomLevel);
	
	private native void enableworldlayer(boolean aEnable);
	
	private native int removeworldlayerdata(String aUniqueName, int aDataType, int[] boundingBox);
	
	private native String[] getworldlayerondisk();
	
	/**
	 * Registers the Java method the native side calls on download completion; called once, from
	 * the constructor.
	 */
	private native int setworldlayerdownloadcallback(String functionClass, String functionName);
	
}
