/*
 * A single class whose integer kind picks one of six unrelated roles. Each role has its own
 * constructor and reuses the four shared public fields for different data. Kind 5 handles network
 * tuning JSON: handleConfigChanged or loadLocalConfig passes a JSON object to applyServerConfig,
 * which pushes settings into the delay-state, compression and other static registries, and to
 * parseConfig, which builds a TncConfig and rewrites the dispatcher's host replacement map; the
 * outcome is kept in shared preferences and ConfigStore. Kind 3 reads format and version bits from
 * a square module matrix and unmasks it, kind 1 edits one disk-cache entry, kind 0 checks whether
 * a track can be spatialized, kind 4 sends a JSON result once to a web view callback, and kind 2
 * only stores a host, an event sink and an EventTask bound to itself. Each instance method casts
 * the shared fields to its own kind's types, so it works only on instances of that kind.
 */
package tnc;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.Spatializer;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.TTDelayStateManager;
import com.bytedance.frameworks.baselib.network.config.InsecureRequestControlConfig;
import com.bytedance.frameworks.baselib.network.config.TTCookieConfig;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.HttpDns;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.URLDispatcher;
import com.bytedance.frameworks.baselib.network.http.util.BoeUtils;
import com.bytedance.frameworks.baselib.network.http.util.ProcessUtils;
import com.bytedance.frameworks.baselib.network.queryfilter.QueryFilterStateListener;
import com.bytedance.ttnet.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.CommonUtils;
import configstore.ConfigStore;
import decoding.MalformedCodeException;
import diskcache.CacheEntry;
import diskcache.DiskCache;
import enums.EnumOrdinals;
import events.EventSink;
import events.EventTask;
import host.Host;
import mediacommon.PlayerAudioAttributes;
import mediacommon.TrackFormat;
import mediautil.MediaUtil;
import qrcode.ModuleMatrix;
import qrformat.FormatDescriptor;
import qrformat.SymbolVersion;
import requestcompress.RequestCompressConfig;
import tncconfig.TncConfig;
import tncconfig.TncSettings;
import tncconfig.TncUpdate;
import webview.BridgeWebView;

public final class TncConfigHandler {
    /**
     * Role-dependent flag: it means transposed reads for kind 3, the already-answered mark for
     * kind 4 and the immersive-audio flag for kind 0, and it is the main-process gate checked by
     * handleConfigChanged.
     */
    public boolean mainProcess;
    /**
     * Role-dependent primary object: an Android Context for config handling, the module matrix,
     * the cache entry, the Spatializer, the event sink, or a WeakReference to the web view.
     */
    public Object context;
    /**
     * Holds, depending on kind, the last parsed TncConfig, the cached SymbolVersion, the per-value
     * written flags of a cache edit, the host, or the callback function name.
     */
    public Object cachedConfig;
    /**
     * Holds, depending on kind, the ab-test string passed to the dispatcher and persisted, the
     * cached FormatDescriptor, the owning DiskCache, the EventTask, or the callback id.
     */
    public Object extra;
    // Selects which role this instance plays; the other fields are shared between roles
    public final int kind;
    
    /**
     * Leaves every shared field at its default. context must be assigned a Context, and
     * mainProcess set, before handleConfigChanged, loadLocalConfig or applyServerConfig is used,
     * since each of them casts context.
     */
    public TncConfigHandler() {
        this.kind = 5;
    }
    
    /**
     * functionName is stored but not read by the shown code; only callbackId reaches the script
     * sent by applyServerConfig.
     */
    public TncConfigHandler(BridgeWebView webView, String functionName, String callbackId) {
        this.kind = 4;
        this.mainProcess = false;
        // A weak reference lets the web view be collected; applyServerConfig then finds null and
        // sends nothing.
        this.context = new WeakReference<>(webView);
        this.cachedConfig = functionName;
        this.extra = callbackId;
    }
    
    public TncConfigHandler(ModuleMatrix bitMatrix) {
        this.kind = 3;
        int size = bitMatrix.size;
        // Accepts only side lengths of at least 21 that are one more than a multiple of four: 21
        // and 25 pass, while 22 and 23 throw. readVersionInfo relies on this when it derives the
        // version as (size - 17) / 4.
        if (size < 21 || (size & 3) != 1) {
            throw sneakyThrow(MalformedCodeException.getInstance());
        } else {
            this.context = bitMatrix;
        }
    }
    
    /**
     * Tracks one pending edit of a cache entry; commit and getCacheFile both go through the owning
     * cache held in extra.
     */
    public TncConfigHandler(DiskCache cache, CacheEntry entry) {
        this.kind = 1;
        this.extra = cache;
        this.context = entry;
        // A readable entry already has values, so it gets no written flags; a new entry gets one
        // flag per value, and getCacheFile sets the flag at index 0.
        this.cachedConfig = entry.readable ? null : new boolean[cache.valueCount];
    }
    
    public TncConfigHandler(Spatializer spatializer) {
        this.kind = 0;
        this.context = spatializer;
        // Captured once at construction, so later changes in the device's immersive level are not
        // reflected.
        this.mainProcess = spatializer.getImmersiveAudioLevel() != 0;
    }
    
    public TncConfigHandler(Host host, EventSink sink) {
        this.kind = 2;
        // The task receives this instance; nothing else in this class reads it.
        this.extra = new EventTask(0, this);
        this.cachedConfig = host;
        this.context = sink;
    }
    
    /**
     * Returns a TncConfig built from the tnc_config object. When that key is missing it returns a
     * default TncConfig, and when any read throws it returns null, e.g. when local_enable holds a
     * non-numeric string.
     */
    public static TncConfig parseConfig(JSONObject object) {
        try {
            // The global host replacement map is emptied first, so hosts from an earlier config
            // never survive. This holds even when this config has no tnc_config, or fails part way
            // and leaves the map only partly refilled.
            URLDispatcher.inst().getHostReplaceMap().clear();
            JSONObject tncJson = object.optJSONObject("tnc_config");
            TncConfig config = new TncConfig();
            if (tncJson == null) {
                return config;
            }
            
            // Integer flags: any non-zero value enables, 0 disables, and an absent key keeps the
            // TncConfig default.
            if (tncJson.has("local_enable")) {
                config.localEnable = tncJson.getInt("local_enable") != 0;
            }
            
            if (tncJson.has("probe_enable")) {
                config.probeEnable = tncJson.getInt("probe_enable") != 0;
            }
            
            // A present key gives a set-like map of the non-empty hosts, each mapped to 0, so
            // duplicates collapse and an empty array gives an empty map. An absent key gives null,
            // which stays distinct from empty.
            if (tncJson.has("local_host_filter")) {
                JSONArray hostArray = tncJson.getJSONArray("local_host_filter");
                HashMap hostFilter = new HashMap();
                if (hostArray.length() > 0) {
                    for (int i = 0; i < hostArray.length(); i++) {
                        String host = hostArray.getString(i);
                        if (!TextUtils.isEmpty(host)) {
                            hostFilter.put(host, 0);
                        }
                    }
                }
                config.localHostFilter = hostFilter;
            } else {
                config.localHostFilter = null;
            }
            
            // Only pairs whose host and replacement are both non-empty are registered, and they go
            // straight into the dispatcher's shared map rather than into the returned config.
            if (tncJson.has("host_replace_map")) {
                JSONObject replaceJson = tncJson.getJSONObject("host_replace_map");
                if (replaceJson.length() > 0) {
                    Iterator<String> hosts = replaceJson.keys();
                    while (hosts.hasNext()) {
                        String host = hosts.next();
                        String replacement = replaceJson.getString(host);
                        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(replacement)) {
                            URLDispatcher.inst().getHostReplaceMap().put(host, replacement);
                        }
                    }
                }
            }
            
            // Each optInt falls back to the field's current value, so a missing or non-numeric key
            // keeps the TncConfig default instead of zeroing it.
            config.reqToCnt = tncJson.optInt("req_to_cnt", config.reqToCnt);
            config.reqToApiCnt = tncJson.optInt("req_to_api_cnt", config.reqToApiCnt);
            config.reqToIpCnt = tncJson.optInt("req_to_ip_cnt", config.reqToIpCnt);
            config.reqErrCnt = tncJson.optInt("req_err_cnt", config.reqErrCnt);
            config.reqErrApiCnt = tncJson.optInt("req_err_api_cnt", config.reqErrApiCnt);
            config.reqErrIpCnt = tncJson.optInt("req_err_ip_cnt", config.reqErrIpCnt);
            config.updateInterval = tncJson.optInt("update_interval", config.updateInterval);
            config.updateRandomRange = tncJson.optInt("update_random_range", config.updateRandomRange);
            config.httpCodeBlack = tncJson.optString("http_code_black", config.httpCodeBlack);
            return config;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
    
    // Reads one module (transposed when the flag is set) and shifts it into the collected bits
    public int appendBit(int i, int j, int bits) {
        // The flag in mainProcess chooses which coordinate is passed first. Each call shifts one
        // bit in at the low end, e.g. bits 0b101 with a set module give 0b1011.
        boolean mirrored = this.mainProcess;
        ModuleMatrix matrix = (ModuleMatrix) this.context;
        if (mirrored ? matrix.get(j, i) : matrix.get(i, j)) {
            return bits << 1 | 1;
        }
        return bits << 1;
    }
    
    /**
     * Kind 4 reports the config to a web view once. Every other kind treats the argument as a
     * server config and spreads it across the network modules, which requires context to be an
     * Android Context.
     */
    public void applyServerConfig(JSONObject config) {
        switch (this.kind) {
            case 4:
                // The flag is set after the first successful send, so later calls do nothing.
                if (this.mainProcess) {
                    return;
                }
                
                Reference webViewRef = (Reference)this.context;
                BridgeWebView webView;
                if (webViewRef == null) {
                    webView = null;
                } else {
                    webView = (BridgeWebView)webViewRef.get();
                }
                
                // A cleared or absent view returns without setting the flag, so a later call can
                // still send.
                if (webView == null) {
                    return;
                }
                
                this.mainProcess = true;
                String callbackId = (String)this.extra;
                // Single quotes are removed from both values so they cannot end the quoted script
                // arguments. For example, callback id a'b is sent as ab, and a null or empty id is
                // sent as an empty string.
                String safeCallbackId = TextUtils.isEmpty(callbackId) ? "" : callbackId.replace("'", "");
                String result = config.toString();
                String safeResult = "";
                if (!TextUtils.isEmpty(result)) {
                    safeResult = result.replace("'", "");
                }
                
                webView.loadUrl(CommonUtils.concat("javascript:window.AlipayJSBridge.callBackFromNativeFunc('",
                        safeCallbackId, "','", safeResult, "');"));
                break;
            default:
                // The DNS service gets the config only when AppConfig's isChromiumOpen check is
                // false.
                if (!AppConfig.getInstance((Context)this.context).isChromiumOpen()) {
                    HttpDns.getService().onServerConfigChanged(config);
                }
                
                // Delay-state rules are rebuilt only in the main process; other processes keep
                // whatever the object from q_2.c() already holds.
                if (ProcessUtils.isMainProcessByProcessFlag((Context)this.context)) {
                    com.bytedance.ttnet.config.q_2 delayConfig = com.bytedance.ttnet.config.q_2.c();
                    JSONArray delayConfigArray = config.optJSONArray("tt_req_delay_config");
                    boolean delayEnabled;
                    // state_delay_enabled must be a positive integer; a missing or non-numeric
                    // value reads as 0 and disables.
                    if (config.optInt("state_delay_enabled") > 0) {
                        delayEnabled = true;
                    } else {
                        delayEnabled = false;
                    }
                    
                    AtomicBoolean enabledFlag = delayConfig.a;
                    ConcurrentHashMap stateConfigs = delayConfig.b;
                    // When delay is disabled or tt_req_delay_config is absent, the rule map is
                    // emptied. Otherwise a full new map is built first and then copied into b
                    // after clearing it, so entries from a previous config are always dropped.
                    if (delayEnabled && delayConfigArray != null) {
                        ConcurrentHashMap newStateConfigs = new ConcurrentHashMap();
                        
                        for(int i = 0; i < delayConfigArray.length(); ++i) {
                            com.bytedance.ttnet.config.p_2 stateConfig = new com.bytedance.ttnet.config.p_2();
                            JSONObject stateJson = delayConfigArray.optJSONObject(i);
                            if (stateJson != null) {
                                // Each rule takes the first present key of bl_with_delay_ms, wl
                                // and p0, in that order, and sets a to 2, 3 or 4. isNull is also
                                // true for absent keys, so a rule with none of these keys keeps
                                // its lists empty and is dropped below.
                                stateConfig.c = stateJson.optString("state_name", "");
                                if (!stateJson.isNull("bl_with_delay_ms")) {
                                    stateConfig.a = 2;
                                    JSONObject blackListJson = stateJson.optJSONObject("bl_with_delay_ms");
                                    if (blackListJson != null) {
                                        Iterator<String> paths = blackListJson.keys();
                                        
                                        while(paths.hasNext()) {
                                            String path = paths.next();
                                            // Each path maps to its own delay in milliseconds; a
                                            // non-numeric value reads as 0.
                                            stateConfig.g.put(path, blackListJson.optInt(path));
                                        }
                                    }
                                } else if (!stateJson.isNull("wl")) {
                                    stateConfig.a = 3;
                                    JSONArray whiteList = stateJson.optJSONArray("wl");
                                    if (whiteList != null) {
                                        for(int k = 0; k < whiteList.length(); ++k) {
                                            stateConfig.h.add((String)whiteList.opt(k));
                                        }
                                    }
                                    
                                    // A missing, zero or negative delay_time_ms becomes 1000. For
                                    // example, {state_name:bg, wl:[/a], delay_time_ms:0} yields
                                    // a=3, h=[/a] and i=1000.
                                    stateConfig.i = stateJson.optInt("delay_time_ms", 1000);
                                    if (stateConfig.i <= 0) {
                                        stateConfig.i = 1000;
                                    }
                                } else if (!stateJson.isNull("p0")) {
                                    stateConfig.a = 4;
                                    JSONArray p0List = stateJson.optJSONArray("p0");
                                    if (p0List != null) {
                                        for(int k = 0; k < p0List.length(); ++k) {
                                            stateConfig.j.add((String)p0List.opt(k));
                                        }
                                    }
                                    
                                    JSONArray runtimeBlackList = stateJson.optJSONArray("bl_for_runtime");
                                    if (runtimeBlackList != null) {
                                        for(int k = 0; k < runtimeBlackList.length(); ++k) {
                                            stateConfig.k.add((String)runtimeBlackList.opt(k));
                                        }
                                    }
                                    
                                    JSONArray runtimeWhiteList = stateJson.optJSONArray("wl_for_runtime");
                                    if (runtimeWhiteList != null) {
                                        for(int k = 0; k < runtimeWhiteList.length(); ++k) {
                                            stateConfig.l.add((String)runtimeWhiteList.opt(k));
                                        }
                                    }
                                    
                                    // Timing bounds default to 5000, 5000, 3000 and 500 ms when
                                    // absent; they are not checked against each other.
                                    stateConfig.m = stateJson.optInt("p0_check_max_ms", 5000);
                                    stateConfig.n = stateJson.optInt("p1_wait_max_ms", 5000);
                                    stateConfig.o = stateJson.optInt("random_send_ubound_ms", 3000);
                                    stateConfig.p = stateJson.optInt("random_send_lbound_ms", 500);
                                }
                                
                                // A rule is kept only if it has a name and a non-empty g, h or j.
                                // For p0 rules this means the p0 array itself must be non-empty,
                                // since k and l do not count.
                                if ((stateConfig.g.size() > 0 || stateConfig.h.size() > 0 || stateConfig.j.size() > 0) && !TextUtils.isEmpty(stateConfig.c)) {
                                    stateJson.optInt("delay_disable_time_ms", 1000);
                                    if (!stateJson.isNull("dl")) {
                                        JSONArray delayList = stateJson.optJSONArray("dl");
                                        if (delayList != null) {
                                            for(int k = 0; k < delayList.length(); ++k) {
                                                stateConfig.f.add((String)delayList.opt(k));
                                            }
                                        }
                                    }
                                    
                                    stateConfig.b = stateJson.optInt("state", -1);
                                    stateConfig.d = stateJson.optInt("sync_req_delay_max_count", 10);
                                    stateConfig.e = stateJson.optInt("async_req_delay_max_count", 10);
                                    // Rules are keyed by state name, so a later rule with the same
                                    // name replaces an earlier one.
                                    newStateConfigs.put(stateConfig.c, stateConfig);
                                }
                            }
                        }
                        
                        stateConfigs.clear();
                        stateConfigs.putAll(newStateConfigs);
                    } else {
                        stateConfigs.clear();
                    }
                    
                    // The enabled flag is set after the map is filled, in both branches.
                    enabledFlag.set(delayEnabled);
                }
                
                TTDelayStateManager.onServerConfigChanged(config);
                QueryFilterStateListener.getInstance().onServerConfigChanged(config);
                if (config == null) {
                    boolean compressEnabled = RequestCompressConfig.enabled;
                } else {
                    // All request-compression statics are reset to defaults and every path set is
                    // cleared before tt_compress is read. A config without tt_compress therefore
                    // leaves compression off with empty sets, while brLevel is not reset and keeps
                    // its previous value.
                    RequestCompressConfig.enabled = false;
                    RequestCompressConfig.maxBodySize = 1048576;
                    RequestCompressConfig.minBodySize = 100;
                    RequestCompressConfig.compressType = 1;
                    CopyOnWriteArraySet equalPaths = RequestCompressConfig.equalPaths;
                    equalPaths.clear();
                    CopyOnWriteArraySet prefixPaths = RequestCompressConfig.prefixPaths;
                    prefixPaths.clear();
                    CopyOnWriteArraySet regexPaths = RequestCompressConfig.regexPaths;
                    regexPaths.clear();
                    CopyOnWriteArraySet zstdEqualPaths = RequestCompressConfig.zstdEqualPaths;
                    zstdEqualPaths.clear();
                    CopyOnWriteArraySet zstdPrefixPaths = RequestCompressConfig.zstdPrefixPaths;
                    zstdPrefixPaths.clear();
                    CopyOnWriteArraySet zstdRegexPaths = RequestCompressConfig.zstdRegexPaths;
                    zstdRegexPaths.clear();
                    CopyOnWriteArraySet hostGroups = RequestCompressConfig.hostGroups;
                    hostGroups.clear();
                    CopyOnWriteArraySet blockPathEqualList = RequestCompressConfig.blockPathEqualList;
                    blockPathEqualList.clear();
                    CopyOnWriteArraySet blockPathRegexList = RequestCompressConfig.blockPathRegexList;
                    blockPathRegexList.clear();
                    JSONObject compressJson = config.optJSONObject("tt_compress");
                    if (compressJson != null) {
                        boolean compressOn;
                        // enabled must be a positive integer to switch compression on.
                        if (compressJson.optInt("enabled", 0) > 0) {
                            compressOn = true;
                        } else {
                            compressOn = false;
                        }
                        
                        RequestCompressConfig.enabled = compressOn;
                        RequestCompressConfig.maxBodySize = compressJson.optInt("max_body_size", 1048576);
                        RequestCompressConfig.minBodySize = compressJson.optInt("min_body_size", 100);
                        int brLevel = compressJson.optInt("br_level", 4);
                        // Only levels 0 through 11 are accepted; 12 or -1, for example, leaves the
                        // previous brLevel in place.
                        if (brLevel >= 0 && brLevel <= 11) {
                            RequestCompressConfig.brLevel = brLevel;
                        }
                        
                        compressJson.optInt("zstd_level", 6);
                        // Maps the config's type code to the stored one by adding one: 1 to 2, 2
                        // to 3 and 3 to 4. Any other code, e.g. 0 or 5, stores 1, and a missing
                        // type counts as 1 and stores 2.
                        int type = compressJson.optInt("type", 1);
                        if (type != 1) {
                            if (type != 2) {
                                if (type != 3) {
                                    RequestCompressConfig.compressType = 1;
                                } else {
                                    RequestCompressConfig.compressType = 4;
                                }
                            } else {
                                RequestCompressConfig.compressType = 3;
                            }
                        } else {
                            RequestCompressConfig.compressType = 2;
                        }
                        
                        // Path lists fill the sets cleared above: the equal, prefix, host and
                        // block-equal lists go in as strings, and the regex lists go through
                        // addPatterns.
                        RequestCompressConfig.addStrings(compressJson.optJSONArray("equal_path"), equalPaths);
                        RequestCompressConfig.addStrings(compressJson.optJSONArray("prefix_path"), prefixPaths);
                        RequestCompressConfig.addPatterns(compressJson.optJSONArray("regex_path"), regexPaths);
                        RequestCompressConfig.addStrings(compressJson.optJSONArray("zstd_equal_path"), zstdEqualPaths);
                        RequestCompressConfig.addStrings(compressJson.optJSONArray("zstd_prefix_path"), zstdPrefixPaths);
                        RequestCompressConfig.addPatterns(compressJson.optJSONArray("zstd_regex_path"), zstdRegexPaths);
                        RequestCompressConfig.addStrings(compressJson.optJSONArray("host_group"), hostGroups);
                        RequestCompressConfig.addStrings(compressJson.optJSONArray("block_path_equal_list"), blockPathEqualList);
                        RequestCompressConfig.addPatterns(compressJson.optJSONArray("block_path_regex_list"), blockPathRegexList);
                        StringBuilder message = new StringBuilder();
                        message.append("sRequestCompressEnabled:");
                        message.append(RequestCompressConfig.enabled);
                        message.append(" type:");
                        message.append(type);
                        // The log shows the config's raw type code, not the mapped compressType.
                        Log.d("TTRequestCompress", message.toString());
                    }
                }
                
                BoeUtils.onServerConfigChanged(config);
                InsecureRequestControlConfig.onServerConfigChanged(config);
                TTCookieConfig.onServerConfigChanged(config);
                break;
        }
        
    }
    
    /**
     * Finishes this edit with success true, handing the entry and this editor back to the owning
     * cache.
     */
    public void commit() throws IOException {
        DiskCache.completeEdit((DiskCache)this.extra, this, true);
    }
    
    /**
     * Normalizes channel counts for three formats before asking the Spatializer: eac3-joc with 16
     * channels is treated as 12, iamf with an unknown count of -1 as 6, and ac4 with 18 or 21 as
     * 24. All other formats keep their count.
     */
    public boolean canSpatialize(PlayerAudioAttributes audioAttributes, TrackFormat format) {
        boolean isEac3Joc = Objects.equals(format.sampleMimeType, "audio/eac3-joc");
        int channelCount = format.channelCount;
        if (isEac3Joc) {
            if (channelCount == 16) {
                channelCount = 12;
            }
        } else {
            String mimeType = format.sampleMimeType;
            if (Objects.equals(mimeType, "audio/iamf")) {
                if (channelCount == -1) {
                    channelCount = 6;
                }
            } else if (Objects.equals(mimeType, "audio/ac4") && (channelCount == 18 || channelCount == 21)) {
                channelCount = 24;
            }
        }
        
        // A zero mask from MediaUtil ends the check with false without asking the platform.
        int channelMask = MediaUtil.getAudioChannelMask(channelCount);
        if (channelMask == 0) {
            return false;
        }
        
        AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask);
        int sampleRate = format.sampleRate;
        // A sample rate of -1 means unknown, so it is left unset on the builder.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate);
        }
        
        return ((Spatializer)this.context).canBeSpatialized(
                (AudioAttributes)audioAttributes.getPlatformHolder().audioAttributes, builder.build());
    }
    
    /**
     * Only the entry's current editor may get the file; any other caller gets
     * IllegalStateException. The check, the flag and the directory creation all run under the
     * cache's lock.
     */
    public File getCacheFile() {
        File file;
        synchronized ((DiskCache)this.extra) {
            CacheEntry entry = (CacheEntry)this.context;
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            
            // For an entry with no readable value yet, marks value 0 as written in the flags made
            // by the constructor.
            if (!entry.readable) {
                ((boolean[])this.cachedConfig)[0] = true;
            }
            
            // Returns the dirty file for value 0 only. mkdirs makes sure the cache directory
            // exists before the caller writes, but the file itself is not created.
            file = entry.dirtyFiles[0];
            ((DiskCache)this.extra).directory.mkdirs();
        }
        return file;
    }
    
    /**
     * Returns true only when the new config parsed. The order is dispatcher update, then
     * applyServerConfig, then parseConfig, and the finally block persists the outcome whether or
     * not parsing succeeded.
     */
    public boolean handleConfigChanged(JSONObject config, TncUpdate update, String etag, long time) {
        Context ctx = (Context)this.context;
        if (Logger.debug()) {
            Logger.d("TNCConfigHandler", "handleConfigChanged");
        }
        
        // Only an instance flagged as main process applies and stores server configs; any other
        // instance returns false before touching any state.
        if (!this.mainProcess) {
            if (Logger.debug()) {
                Logger.d("TNCConfigHandler", "handleConfigChanged: no mainProc");
            }
            return false;
        }
        
        JSONObject serverConfig = config;
        // A null config is replaced by an empty object, so every module still receives a non-null
        // object. parseConfig then returns a default TncConfig, and {} is stored.
        if (config == null) {
            serverConfig = new JSONObject();
        }
        
        // extra carries the ab-test string, sent along with the update source, etag and time.
        URLDispatcher.inst().onServerConfigChanged(serverConfig, update.source, etag, (String)this.extra, time);
        this.applyServerConfig(serverConfig);
        
        String configStr = "";
        boolean updated = false;
        try {
            TncConfig newConfig = parseConfig(serverConfig);
            if (Logger.debug()) {
                StringBuilder message = new StringBuilder();
                message.append("handleConfigChanged, newConfig: ");
                message.append(newConfig == null ? "null" : newConfig.toString());
                Logger.d("TNCConfigHandler", message.toString());
            }
            
            // A null result keeps the previous cached config and leaves configStr empty, so an
            // empty string is persisted and false is returned.
            if (newConfig != null) {
                this.cachedConfig = newConfig;
                configStr = serverConfig.toString();
                updated = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Reached when something other than parseConfig's own parsing throws; a default
            // TncConfig replaces the cached one.
            this.cachedConfig = new TncConfig();
        } finally {
            // Persist the accepted config string, or an empty one when nothing was accepted
            SharedPreferences.Editor editor = ctx.getSharedPreferences("ttnet_tnc_config", 0).edit();
            editor.putBoolean("is_full_config", false);
            editor.putString("tnc_config_str", configStr).apply();
            // ConfigStore mirrors the preferences: slot 7 holds the full-config flag, 4 the config
            // string, 5 the etag and 6 the ab-test string. loadLocalConfig reads the same slots.
            ConfigStore.write(ctx, 7, Boolean.valueOf(false).toString());
            ConfigStore.write(ctx, 4, configStr);
            // An empty etag keeps the previously stored one in both stores.
            if (!TextUtils.isEmpty(etag)) {
                editor.putString("ttnet_tnc_etag", etag).apply();
                ConfigStore.write(ctx, 5, etag);
            }
            
            // A null or empty ab-test string is normalized to an empty string, so the stored value
            // is never null.
            if (TextUtils.isEmpty((String)this.extra)) {
                this.extra = "";
            }
            
            editor.putString("ttnet_tnc_abtest", (String)this.extra).apply();
            ConfigStore.write(ctx, 6, (String)this.extra);
        }
        
        return updated;
    }
    
    /**
     * Restores the last stored config without the main-process check. It applies the config the
     * same way handleConfigChanged does, but with source 0 and the stored etag and ab-test string.
     */
    public void loadLocalConfig(long time) {
        Context ctx = (Context)this.context;
        try {
            // A missing or unreadable flag parses as false.
            boolean isFullConfig = Boolean.parseBoolean(ConfigStore.read(ctx, 7));
            String configStr = ConfigStore.read(ctx, 4);
            // With nothing stored, falls back to the data field of TncSettings.domainDefaultJson.
            // If that is also empty, nothing is applied and cachedConfig stays as it was.
            if (TextUtils.isEmpty(configStr)) {
                configStr = getDomainDefaultJson();
                if (TextUtils.isEmpty(configStr)) {
                    if (Logger.debug()) {
                        Logger.d("TNCConfigHandler", "load local config failed.");
                    }
                    return;
                }
                // The default JSON is already the inner object, so it is never unwrapped.
                isFullConfig = false;
            }
            
            JSONObject storedJson = new JSONObject(configStr);
            JSONObject serverConfig;
            // A full config wraps the settings in data. For example, flag true with stored
            // {data:{tnc_config:{}}} uses the inner object, while a missing data falls back to the
            // whole object.
            if (!isFullConfig || (serverConfig = storedJson.optJSONObject("data")) == null) {
                serverConfig = storedJson;
            }
            
            TncConfig localConfig = parseConfig(serverConfig);
            String storedEtag = ConfigStore.read(ctx, 5);
            String storedAbTest = ConfigStore.read(ctx, 6);
            URLDispatcher.inst().onServerConfigChanged(serverConfig, 0, storedEtag, storedAbTest, time);
            this.applyServerConfig(serverConfig);
            if (Logger.debug()) {
                StringBuilder message = new StringBuilder();
                message.append("loadLocalConfigForOtherProcess, config: ");
                message.append(localConfig == null ? "null" : localConfig.toString());
                Logger.d("TNCConfigHandler", message.toString());
            }
            
            // A null parse keeps the previous cached config, even though the dispatcher and
            // modules were already updated above.
            if (localConfig != null) {
                this.cachedConfig = localConfig;
            }
        } catch (Throwable e) {
            if (Logger.debug()) {
                Logger.d("TNCConfigHandler", "loadLocalConfigForOtherProcess, except: " + e.getMessage());
            }
        }
    }
    
    /**
     * Reads the two 15-bit copies of the format word from the matrix, decodes them, and caches the
     * result in extra. Later calls return the cache without reading again.
     */
    public FormatDescriptor readFormatInfo() {
        if (this.extra != null) {
            return (FormatDescriptor)this.extra;
        } else {
            // First copy: (i, 8) for i 0..5, then (7,8), (8,8) and (8,7), then (8, j) for j 5..0.
            // That gives 6 + 3 + 6 = 15 bits, with index 6 skipped on both arms.
            int topLeftBits = 0;
            for (int i = 0; i < 6; ++i) {
                topLeftBits = this.appendBit(i, 8, topLeftBits);
            }
            
            topLeftBits = this.appendBit(8, 7, this.appendBit(8, 8, this.appendBit(7, 8, topLeftBits)));
            
            for (int j = 5; j >= 0; --j) {
                topLeftBits = this.appendBit(8, j, topLeftBits);
            }
            
            // Second copy: (8, j) for j from size-1 down to size-7, then (i, 8) for i from size-8
            // to size-1, giving 7 + 8 = 15 bits. For size 21 this reads j 20..14 and i 13..20.
            int size = ((ModuleMatrix)this.context).size;
            int jMin = size - 7;
            int otherCornerBits = 0;
            for (int j = size - 1; j >= jMin; --j) {
                otherCornerBits = this.appendBit(8, j, otherCornerBits);
            }
            
            for (int i = size - 8; i < size; ++i) {
                otherCornerBits = this.appendBit(i, 8, otherCornerBits);
            }
            
            FormatDescriptor descriptor = FormatDescriptor.decodeFormatBits(topLeftBits, otherCornerBits);
            // If the words do not decode directly, both are retried after XOR with the same
            // constant 21522.
            if (descriptor == null) {
                descriptor = FormatDescriptor.decodeFormatBits(topLeftBits ^ 21522, 21522 ^ otherCornerBits);
            }
            
            // The descriptor is stored even when null, so a failed read is retried on the next
            // call rather than remembered; a null result throws.
            this.extra = descriptor;
            if (descriptor != null) {
                return descriptor;
            } else {
                throw sneakyThrow(MalformedCodeException.getInstance());
            }
        }
    }
    
    /**
     * Derives the version from the side length and, for larger symbols, confirms it from one of
     * two 18-bit blocks. For example, size 21 gives (21 - 17) / 4 = 1 and size 41 gives 6, and
     * both are returned without reading bits or caching.
     */
    public SymbolVersion readVersionInfo() {
        if (this.cachedConfig != null) {
            return (SymbolVersion)this.cachedConfig;
        } else {
            int size = ((ModuleMatrix)this.context).size;
            int provisionalVersion = (size - 17) / 4;
            if (provisionalVersion <= 6) {
                return SymbolVersion.forNumber(provisionalVersion);
            } else {
                // For size 45 (provisional version 7), the first block reads i 36, 35 and 34 for
                // each j from 5 down to 0, giving 3 x 6 = 18 bits.
                int ijMin = size - 11;
                int versionBits = 0;
                
                for (int j = 5; j >= 0; --j) {
                    for (int i = size - 9; i >= ijMin; --i) {
                        versionBits = this.appendBit(i, j, versionBits);
                    }
                }
                
                SymbolVersion version = SymbolVersion.decodeVersionBits(versionBits);
                // A decoded version is accepted only if it reproduces the side length, number * 4
                // + 17 == size. Otherwise the block with i and j swapped is tried, and if both
                // fail the method throws.
                if (version != null && version.number * 4 + 17 == size) {
                    this.cachedConfig = version;
                    return version;
                } else {
                    versionBits = 0;
                    
                    for (int i = 5; i >= 0; --i) {
                        for (int j = size - 9; j >= ijMin; --j) {
                            versionBits = this.appendBit(i, j, versionBits);
                        }
                    }
                    
                    version = SymbolVersion.decodeVersionBits(versionBits);
                    if (version != null && version.number * 4 + 17 == size) {
                        this.cachedConfig = version;
                        return version;
                    } else {
                        throw sneakyThrow(MalformedCodeException.getInstance());
                    }
                }
            }
        }
    }
    
    /**
     * Needs readFormatInfo to have stored a descriptor in extra; without one it does nothing.
     */
    public void applyMask() {
        FormatDescriptor descriptor = (FormatDescriptor)this.extra;
        if (descriptor != null) {
            // maskIndex picks one value from EnumOrdinals.values(8), and that value is passed to
            // CommonUtils.isMasked for each position.
            int maskPattern = EnumOrdinals.values(8)[descriptor.maskIndex];
            ModuleMatrix matrix = (ModuleMatrix)this.context;
            int size = matrix.size;
            
            for (int i = 0; i < size; ++i) {
                for (int j = 0; j < size; ++j) {
                    if (CommonUtils.isMasked(maskPattern, i, j)) {
                        // The flip passes (j, i), the reverse of the isMasked argument order.
                        // Flipping undoes itself, so a second call restores the matrix.
                        matrix.flip(j, i);
                    }
                }
            }
        }
    }

    /**
     * Returns the text of the data field of TncSettings.domainDefaultJson. It returns null when
     * that setting is empty, is not valid JSON, or has no data field.
     */
    public static String getDomainDefaultJson() {
        if (TextUtils.isEmpty(TncSettings.domainDefaultJson)){
            // This log runs whether or not Logger.debug() is on, unlike the one below.
            Logger.d("TNCConfigHandler", "getGetDomainDefaultJson no existed");
            return null;
        }else {
            String domainDefault = null;
            try {
                String domainDefaultJson = new JSONObject(TncSettings.domainDefaultJson).getString("data");
                domainDefault = domainDefaultJson;
                if (Logger.debug()){
                    Logger.d("TNCConfigHandler", "use get domain default json.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return domainDefault;
        }

    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the given throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // sees the branch end; the method never returns.
        throw (T) thrown;
    }

}
