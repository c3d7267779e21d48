/*
 * Downloads, caches and parses an ad layout JSON into an AdConfig on a background thread that the
 * constructor starts. run() calls buildConfig(), posts each result, including a null failure, to
 * the handler, and retries with a fresh download up to nMaxCount times, 10 seconds apart.
 * buildConfig() turns the JSON's slots, banners and slices into model objects, with helpers for
 * video, text and HTML5 parts and for lenient key reads. The static openStream() and readText()
 * fetch a URL as text and are also used by other classes.
 */
package com.xxx.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.xxx.model.AdBanner;
import com.xxx.model.AdConfig;
import com.xxx.model.AdSlice;
import com.xxx.model.AdSlot;
import com.xxx.model.AdVideoConfig;
import com.xxx.model.Html5Item;
import com.xxx.model.TextItem;
import com.xxx.util.AdCacheManager;
import com.xxx.util.AdUtils;
import com.xxx.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AD layout loader
 * 
 */
public class AdLayoutLoader implements Runnable {
	/** cID */
	private String cid = null;
	/** URL of layout.json */
	private String url = null;
	/** AD view width */
	public int width;
	/** AD view height */
	public int height;
	/** Layout data in json format */
	private String json = null;
	/** The loader thread */
	private Thread thread;
	/** Stop flag */
	private boolean stop = false;
	/** Debug logger */
	private Logger log = null;
	// listener
	LayoutListener listener;
	// clickmode
	public int clickMode;
	// adtype
	public int adType;
	// app context
	private Context context;
	// handler
	private Handler handler = new LayoutHandler(this);
	/**
	 * Counts failed builds in run(); once it reaches nMaxCount, the loop gives up.
	 */
	private int nCount = 0;
	/** Allows a single attempt only; the argument is ignored */
	public final void setSingleAttempt(int value) {
		// After this, run() ends after the first failed build without the 10-second wait, provided
		// it is called before that failure is counted.
		this.nMaxCount = 1;
	}
	/** Max try */
	private int nMaxCount = 3;
	/** Starts the loader thread */
	public AdLayoutLoader(Context context, String cID, String url, LayoutListener listener) {
		this.cid = cID;
		this.url = url;
		this.listener = listener;
		this.context = context;
		// The screen size until the caller sets its own, as an offline build may run first.
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = context.getResources().getDisplayMetrics().heightPixels;
		json = null;
		// When getNetworkType reports 0, the cached layout is preloaded, so the first
		// buildConfig() parses it without a network request.
		if (AdUtils.getNetworkType(context) == 0) {
			json = AdCacheManager.getInstance().readFile(cID, "layout.json");
		}
		stop = false;
		log = new Logger(context, AdLayoutLoader.class.getName(), cID);
		log.write("cID="+cID);
		log.write("url="+url);
		// The thread starts here, so width, height and nMaxCount set by the caller after
		// construction only apply if they are set before the thread reads them.
		thread = new Thread(this);
		thread.start();
	}
	/** Stop loader */
	public final void stop() {
		try {
			stop = true;
			json = null;
			// Interrupting wakes the thread from its 10-second sleep so the loop sees the stop
			// flag; a second stop() finds thread null, and the exception that follows is
			// swallowed.
			thread.interrupt();
			thread = null;
		} catch (Exception e) {
		}
	}
	/** Main loop method */
	public void run() {
		try {
			AdConfig config = null;
			while (!stop) {
				config = buildConfig();
				Message msg = new Message();
				msg.obj = config;
				// A message goes out for every attempt, so the handler also receives null when a
				// build fails.
				handler.sendMessage(msg);
				if (config == null) {
					try {
						// Clearing json makes the next buildConfig() download again instead of
						// reparsing the same text.
						json = null;
						nCount++;
						// With the default of 3, a layout that keeps failing is built three times
						// with two 10-second waits; after the third null the loop ends.
						if (nCount >= nMaxCount) {
							stop = false;
							break;
						} else {
							if (nMaxCount > 1) {
								// More attempts are allowed: the thread waits 10 seconds and then
								// builds again.
								Thread.sleep(10000);	// 10 seconds
								continue;
							} else {
								stop = true;
								break;
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					stop = true;
					break;
				}
			}
		} catch (Exception e) {}
	}
	/** Build layout from json */
	private AdConfig buildConfig() {
		try {
			if (json == null || json.length()==0) {
				// If the download fails, the cached copy is used; if neither gives text, the parse
				// below fails into the outer catch and the method returns null.
				InputStream in = openStream(url);
				if (in == null) {
					json = AdCacheManager.getInstance().readFile(cid, "layout.json");
				} else {
					if (AdCacheManager.getInstance().exists(cid, "layout.json")) {
						File f = new File(AdCacheManager.getInstance().getCacheDir(), cid + File.separator + "layout.json");
						// The old cached file is removed before the new text is written in its
						// place.
						f.delete();
					}
					json = readText(in); 
					in.close();
					AdCacheManager.getInstance().writeFile(cid, "layout.json", json);
				}
			}
			AdConfig config = null;
			JSONObject js = new JSONObject(json);
			config = new AdConfig();
			// parse layout.json
			try {
				// The discarded getInt and getString calls still throw when a key is missing,
				// which skips every later field in this block; parsing then goes on with the
				// config's defaults.
				JSONObject jo = js.getJSONObject("sys");
				jo.getInt("version");
				int nDropCache = jo.getInt("dropcache");
				config.cacheDays = nDropCache;
				
				String sLogServiceUrl = jo.getString("logserverurl");
				config.logServerUrl = sLogServiceUrl;
				jo.getString("logkey");
				jo.getInt("gpstimeout");
				int to = jo.getInt("imgtimeout");
				// Image timeouts are at least 1000, so a value of 500 becomes 1000.
				if (to < 1000) to = 1000;
				config.setImageTimeout(to);
				jo.getInt("retrieveinterval");
				jo.getInt("loginterval");
				jo = js.getJSONObject("option");
				String bgcolor = jo.getString("bgcolor");
				config.setBackgroundColor(bgcolor);
				int transition = jo.getInt("transition");
				config.setTransition(transition);
				to = jo.getInt("intval");
				config.setInterval(to);
				jo.getInt("cid");
				config.setClickType(jo.getInt("c"));
				to = optInt(jo, "ordered");
				config.orderedPlayCount = to;
				config.setIc(jo.getInt("ic"));
				int isZoom = optInt(jo, "zoom");
				config.zoom = isZoom;
				int configStartFlag = optInt(jo, "phonestate");
				config.phoneState = configStartFlag;
			} catch (Exception e) {
				log.write(e.getMessage());
			}
			JSONArray boxList = null;
			// "box" wins over "full"; only "full" switches on full mode, and a layout with neither
			// gives a null config, which makes run() retry.
			if (js.has("box")) {
				boxList = js.getJSONArray("box");
			} else {
				if (js.has("full")) {
					boxList = js.getJSONArray("full");
					config.setFullMode(1);
				}
			}
			// set default banner configuration
			config.setWidth(width);
			config.setHeight(height);
			if (boxList!=null && boxList.length()!=0) {
				int sCount = boxList.length();
				int i = 0;
				while (i < sCount) {
					JSONObject jo = boxList.getJSONObject(i);
					AdSlot slot = new AdSlot();
					int sid = jo.getInt("sid");
					slot.setSolutionId(sid);
					int isFix = optInt(jo, "fix");
					slot.setFixFlag(isFix);
					int tPercent = jo.getInt("percent");
					slot.setPercent(tPercent);
					int impression = jo.getInt("impression");
					slot.setImpression(impression);
					// initialize slot display frequency setting
					int tnum = optInt(jo, "showfrequency");
					slot.setShowFrequency(tnum);
					tnum = optInt(jo, "showintval");
					slot.setShowInterval(tnum);
					tnum = optInt(jo, "showcycle");
					slot.setShowCycle(tnum);
					
					try {
						// The per-solution log holds "shown;cycle;lastTime". A value such as "4;1"
						// sets the first two fields, then throws on the missing third part, and
						// that exception is swallowed.
						String nv = AdCacheManager.getInstance().readFile(cid, "solutionlog_" + slot.getSolutionId());
						if (nv != null && nv.length() > 0) {
							String[] ns = nv.split(";");
							slot.shownCount = AdUtils.parseInt(ns[0]);
							slot.cycleCount = AdUtils.parseInt(ns[1]);
							slot.lastShowTime = AdUtils.parseLong(ns[2]);
						}
					} catch (Exception e) {}
					JSONArray baList = jo.getJSONArray("banner");
					int bCount = baList.length();
					int j = 0;
					while (j < bCount) {
						jo = baList.getJSONObject(j);
						AdBanner banner = new AdBanner();
						int nAdWidth = width;
						int nAdHeight = height;
						// set initial ad view size
						banner.setWidth(nAdWidth);
						banner.setHeight(nAdHeight);
						banner.phoneState = config.phoneState;
						String bgcolor = optString(jo, "bgcolor");
						if (bgcolor != null && bgcolor.length() != 0) {
							banner.setBackgroundColor(bgcolor);
						} else {
							banner.setBackgroundColorValue(config.getBackgroundColorValue());
						}
						String pmd5 = optString(jo, "pmd5");
						banner.setPackageMd5(pmd5);
						
						String packageurl = optString(jo, "packageurl");
						banner.setPackageUrl(packageurl);
						
						String admarkurl = optString(jo, "admarkurl");
						banner.adMarkUrl = admarkurl;
						banner.adMarkGravity = optIntOr(jo, "admarkgravity", 2);
						
						// The two-digit code splits into type and subtype: 23 gives type 2,
						// subtype 3; 0 inherits the config's transition; any code from 30 to 39,
						// such as 35, gives type 2, subtype 3.
						int transition = optInt(jo, "transition");
						int l = transition / 10;
						int t = transition % 10;
						if (transition==0) {
							banner.setTransitionType(config.getTransition()/10);
							banner.setTransitionSubtype(config.getTransition()%10);
						} else if (l == 3) {
							banner.setTransitionType(2);
							banner.setTransitionSubtype(l);
						} else {
							banner.setTransitionType(l);
							banner.setTransitionSubtype(t);
						}
						int intval = jo.getInt("intval");
						banner.setInterval(intval);
						if (config.orderedPlayCount > 0) {
							// In ordered play, the config interval grows by each banner's
							// interval: a config interval of 5 with banners of 10 and 15 ends at
							// 30.
							config.setInterval(config.getInterval() + banner.getInterval());
						}
						int t2 = optInt(jo, "countdown");
					
						banner.countdown = t2;
						banner.setTimeColor(optString(jo, "timecolor"));
						
						int bid = jo.getInt("bid");
						banner.setId(bid);
						int tagPercent = jo.getInt("percent");
						banner.setPercent(tagPercent);
						int needEncode = optInt(jo, "idencode");
						
						banner.setIdEncode(needEncode);
						
						String logTrack = jo.getString("track");
						banner.setTrack(logTrack, context);
						
						String[] extLogTracks = optStringArray(jo, "tracks");
						banner.setTracks(extLogTracks, context);
						
						jo.getInt("action");
						String sday = jo.getString("sday");
						banner.setStartDay(sday);
						String eday = jo.getString("eday");
						banner.setEndDay(eday);
						// initialize ad start log setting
						int to = optInt(jo, "logstart");
						banner.setLogType(to);
						int videoCacheMode_ = optInt(jo, "videocachetype");
                		banner.videoCacheType = videoCacheMode_;
                		int videoplay = optInt(jo, "videofullplay");
                		banner.videoFullPlay = videoplay;
                		// These config fields are overwritten for each banner, so the last banner
                		// parsed decides the config's close-button values.
                		config.closeButton = optIntOr(jo, "closebtn", -1);
                		config.closeButtonSize = optInt(jo, "closebtnsize");
                		banner.closeButton = optIntOr(jo, "closebtn", -1);
						
						// original banner size
						to = optInt(jo, "w");
						int tw = to;
						to = optInt(jo, "h");
						int th = to;
						banner.originalHeight = th;
						banner.originalWidth = tw;
						// update view size
						nAdWidth = width;
						// The height keeps the banner's aspect ratio at full width, for example
						// width 1080, w 640, h 100 gives 1080*100/640 = 168 after integer
						// division.
						nAdHeight = width*th/tw;
						banner.setWidth(nAdWidth);
						banner.setHeight(nAdHeight);
						if (jo.has("minexpratio")) {
							to = optInt(jo, "minexpratio");
							// Exposure ratio is config-wide, so the last banner that has the key
							// sets it.
							config.setMinExposureRatio(to);
						}
						
						JSONArray sliceList = jo.getJSONArray("slice");
						int iCount = sliceList.length();
						int k = 0;
						while (k < iCount) {
							jo = sliceList.getJSONObject(k);
							AdSlice slice = new AdSlice();
							nAdWidth = optInt(jo, "width");
							nAdHeight = optInt(jo, "height");
							int x = optInt(jo, "x");
							int y = optInt(jo, "y");
							slice.setWidth(nAdWidth);
							slice.setHeight(nAdHeight);
							slice.setX(x);
							slice.setY(y);
							slice.phoneState = config.phoneState;
							// Separate vertical and horizontal geometry is only filled in full
							// mode.
							if (config.getFullMode() == 1) {
								int vWidth = optInt(jo, "vwidth");
								int vHeight = optInt(jo, "vheight");
								int vx = optInt(jo, "vx");
								int vy = optInt(jo, "vy");
								int hWidth = optInt(jo, "hwidth");
								int hHeight = optInt(jo, "hheight");
								int hx = optInt(jo, "hx");
								int hy = optInt(jo, "hy");
								
								if (config.zoom == 1) {
									// scale by the banner's original width (vertical) or height (horizontal)
									int tvWidth = width * vWidth / tw;
									int tvHeight = width * vHeight / tw;
									int tvx = width * vx / tw;
									int tvy = width * vy / tw;
									int thWidth = width * hWidth / th;
									int thHeight = width * hHeight / th;
									int thx = width * hx / th;
									int thy = width * hy / th;
									slice.setVerticalWidth(tvWidth);
									slice.setVerticalHeight(tvHeight);
									slice.setVerticalX(tvx);
									slice.setVerticalY(tvy);
									slice.setHorizontalWidth(thWidth);
									slice.setHorizontalHeight(thHeight);
									slice.setHorizontalX(thx);
									slice.setHorizontalY(thy);
								} else {
									// Without zoom, both orientations cover the whole view at the
									// origin.
									slice.setVerticalWidth(width);
									slice.setVerticalHeight(height);
									slice.setVerticalX(0);
									slice.setVerticalY(0);
									slice.setHorizontalWidth(width);
									slice.setHorizontalHeight(height);
									slice.setHorizontalX(0);
									slice.setHorizontalY(0);
								}
							}
							String md5 = optString(jo, "md5");
							slice.setMd5(md5);
							md5 = optString(jo, "vmd5");
							slice.setVerticalMd5(md5);
							md5 = optString(jo, "hmd5");
							slice.setHorizontalMd5(md5);
							String surl = optString(jo, "src");
							slice.setSrc(surl);
							surl = optString(jo, "vsrc");
							slice.setVerticalSrc(surl);
							surl = optString(jo, "hsrc");
							slice.setHorizontalSrc(surl);
							String click = optString(jo, "click");
							slice.setClick(click, context, banner.getIdEncode());
							if (jo.has("enctype")) {
								int enctype = jo.getInt("enctype");
								slice.setEncType(enctype);
							}
							if (jo.has("lockrotate")) {
								slice.setLockRotate(jo.getInt("lockrotate"));
							}
							
                    		// Text
                    		TextItem text = parseText(jo);
                    		if (text != null) slice.setText(text);
                    		
                    		// Html5
                    		Html5Item html5 = parseHtml5(jo);
                    		if (html5 != null) slice.setHtml5(html5);
							// video
                    		AdVideoConfig videoConfig = parseVideo(jo);
                    		if (videoConfig != null) {
                    			if (slice != null) slice.setVideo(videoConfig);
                    			if (banner != null) {
                    				// Only index 0 is visited: the display mode is copied to the
                    				// banner's first slice already added, and the exception thrown
                    				// when there is none yet is swallowed.
                    				for (int atmp = 0; atmp < 1; atmp++) {
                    					try {
                                			if (videoConfig != null) banner.getSlice(atmp).trans = videoConfig.displayMode;
                    					} catch (Exception e) {
                    						
                    					}
                    				}
                    			}
                    			// The video is offset when the close-button setting for this
                    			// banner is 0 or more, since -1 is the default when the key is
                    			// absent.
                    			videoConfig.offsetRight = config.closeButton >= 0;
                    			videoConfig.ordered = config.orderedPlayCount;
                    		}
                    		// append slice
                    		if (slice != null) banner.addSlice(slice);
                    		
                    		k++;
						}
						
						slot.addBanner(banner);
						
						j++;
					}
					config.addSlot(slot);
					
					i++;
				}
				
				// in full mode with several slots, drop the first slot flagged 1
				if (config.getFullMode() == 1 && config.getSlots().size() > 1) {
					for (Object item : config.getSlots()) {
						if (((AdSlot) item).getFixFlag() == 1) {
							// The break right after removing keeps the loop from advancing the
							// iterator over the changed list.
							config.getSlots().remove(item);
							break;
						}
					}
				}
			} else {
				// No usable slot list makes the build count as a failure.
				config = null;
			}
			return config;
		} catch (Exception e) {
			log.write(e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	
    /** parse video */
    private AdVideoConfig parseVideo(JSONObject jo) {
    	AdVideoConfig config = null;
    	try {
    		// A slice without "video", or any read that throws, gives null, so no video is
    		// attached.
    		jo = jo.getJSONObject("video");
    		config = new AdVideoConfig();
    		String md5 = optString(jo, "md5");
    		config.fileName = md5;
    		String videoUrl = optString(jo, "videourl");
    		config.videoUrl = videoUrl;
    		String bgColor = optString(jo, "bgcolor");
    		config.setBackgroundColor(bgColor);
    		optInt(jo, "closebtn");
    		int networkType = optInt(jo, "network");
    		config.network = networkType;
    		int opActionMode = optInt(jo, "download");
    		config.downloadType = opActionMode;
    		
    		String timecolor = optString(jo, "timecolor");
    		config.setCountdownColor(timecolor);
    		
    		int loop = optInt(jo, "loop");
    		config.replayCount = loop;
    		if (jo.has("trans")) {
    			int trans = optInt(jo, "trans");
    			config.displayMode = trans;
    		}
    		int autoplay = optInt(jo, "autoplay");
    		config.hidden = autoplay;
    		if (jo.has("volume")) {
    			config.volume = optInt(jo, "volume");
    		}
    		int countdown = optInt(jo, "countdown");
    		config.countdownMode = countdown;
    		int fullscreen = optInt(jo, "fullbtn");
    		config.fullscreenEnabled = fullscreen;
    		// Defaults used when the keys are absent: mute position 3, fullscreen position -1,
    		// replay button 0.
    		config.soundPosition = optIntOr(jo, "mutegravity", 3);
			config.fullscreenPosition = optIntOr(jo, "fullgravity", -1);
			config.replayVisible = optIntOr(jo, "replaybtn", 0);
    		// An explicit null "videotracks" leaves progressUrls unset.
    		if (jo.has("videotracks") && !jo.isNull("videotracks")) {
    			JSONArray aVideoTracks = jo.getJSONArray("videotracks");
    			int c = aVideoTracks.length();
    			config.progressUrls = new String[c];
    			for (int i = 0; i < c; i++) {
    				config.progressUrls[i] = aVideoTracks.getString(i);
    			}
    		}
    	} catch(Exception e) {
    		config = null;
    	}
    	return config;
    }
    /** parse text */
    private TextItem parseText(JSONObject jo) {
    	TextItem text = null;
    	try {
    		// Without a "text" object, or when the content is missing or empty, no TextItem is
    		// made.
    		jo = jo.getJSONObject("text");
			if (jo != null) {
				String content = optString(jo, "content");
				if (content != null && content.length() > 0) {
					text = new TextItem();
					text.content = content;
					text.size = optInt(jo, "size");
					text.setColor(optString(jo, "color"));
					text.bold = optInt(jo, "bold");
					text.italic = optInt(jo, "italic");
					text.underline = optInt(jo, "underline");
					text.wrap = optInt(jo, "wrap");
					text.setBackgroundColor(optString(jo, "bgcolor"));
					text.spacing = optInt(jo, "spacing");
					text.extra = optString(jo, "");
				}
			}
    	} catch (Exception e) {}
    	return text;
    }
	
	/** parse Html5 */
    private Html5Item parseHtml5(JSONObject jo) {
    	Html5Item html5 = null;
    	try {
    		jo = jo.getJSONObject("html5");
    		html5 = new Html5Item();
        	String md5 = optString(jo, "md5");
        	html5.md5 = md5;
    		String pmd5 = optString(jo, "packageurl");
    		html5.packageUrl = pmd5;
    		String bgcolor = optString(jo, "bgcolor");
    		html5.setBackgroundColor(bgcolor);
    		
    		int blank = optInt(jo, "blank");
    		// Only a value of exactly 1 turns blank on; absent or other values leave it off.
    		html5.blank = blank == 1;
    	} catch (Exception e) {
    		html5 = null;
    	}
        return html5;
    }
    // parse String array
    private static String[] optStringArray(JSONObject jo, String key) {
    	String[] array = null;
    	// Returns null when the key is absent or is not an array; if an element fails to read, the
    	// entries after it stay null.
    	if (jo.has(key)) {
    		JSONArray stringArray;
			try {
				stringArray = jo.getJSONArray(key);
				array = new String[stringArray.length()];
				for (int i=0, c=stringArray.length(); i<c; i++) {
					array[i] = stringArray.getString(i);
				}
	    		stringArray = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return array;
    }
    
    // parse Int
    private static int optInt(JSONObject jo, String key) {
    	int value = 0;
    	// Returns 0 when the key is absent or its value cannot be converted by getInt.
    	if (jo.has(key)) {
    		try {
				value = jo.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return value;
    }
    // parse int with default
    private static int optIntOr(JSONObject jo, String key, int orValue) {
    	// Like optInt, but with the caller's default instead of 0.
    	int value = orValue;
    	if (jo.has(key)) {
    		try {
				value = jo.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return value;
    }
    // parse String
    public static String optString(JSONObject jo, String key) {
    	String value = null;
    	// Returns null when the key is absent.
    	if (jo.has(key)) {
    		try {
				value = jo.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return value;
    }
	
	/** Open url with GET method */
	public static InputStream openStream(String url) {
		InputStream in = null;
		while (true) {
			try {
				URL u = new URL(url);
				HttpURLConnection http = (HttpURLConnection) u.openConnection();
				http.setRequestMethod("GET");
				// Connect and read each time out after 3 seconds.
				http.setConnectTimeout(3000);
				http.setReadTimeout(3000);
				int code = http.getResponseCode();
				// On 200 the connection stays open and the caller must close the stream; other
				// codes disconnect and return null.
				if (code == 200) {
					in = http.getInputStream();
				} else {
					http.disconnect();
				}
				break;
			} catch (SSLHandshakeException exc) {
				// retry with the fallback address, keeping the https scheme
				String fallback = AdUtils.toFallbackUrl(url);
				// The fallback is tried only if one exists and does not turn an https URL into a
				// non-https one; it loops until a response, another error or a refused fallback.
				if (fallback == null || (isHttps(url) && !isHttps(fallback))) {
					exc.printStackTrace();
					break;
				}
				url = fallback;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return in;
	}
	private static boolean isHttps(String url) {
		return url != null && url.regionMatches(true, 0, "https:", 0, 6);
	}
	/** Read text */
	public static String readText(InputStream in) {
		// Every line read gets "\n" appended, so "a\r\nb" becomes "a\nb\n"; on a read error, the
		// text so far is returned, and the stream is closed in every case.
		if (in == null) {
			return null;
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		StringBuilder total = new StringBuilder();
		String line = null;
		try {
			while (true) {
				line = r.readLine();
				if (line == null) break;
				total.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return total.toString();
	}

}
