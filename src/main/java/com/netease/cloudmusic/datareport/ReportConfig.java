/*
 * Holds the settings for data reporting: callbacks, processor, sampler, storage, the regex filters
 * for pages, events and keys, upload flags and an optional session id. A Builder collects values,
 * and build() copies them into final fields, compiling each filter string into a Pattern once.
 * getInstance lazily creates one shared instance from the default builder values; build() returns
 * a separate object and never replaces that instance. After construction only the enabled flag can
 * change.
 */
package com.netease.cloudmusic.datareport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.regex.Pattern;

import datareport.DataHandler;
import datareport.EventListener;
import datareport.ParamsProcessor;
import datareport.Processor;
import datareport.ReportCallback;
import datareport.Sampler;
import report.ReportPolicy;

public class ReportConfig {
    private final ReportPolicy reportPolicy;
    private final ReportCallback pageCallback;
    private final ReportCallback eventCallback;
    private final Processor processor;
    private final HashSet<String> ignoredKeys;
    private final EventListener listener;
    private final DataHandler dataHandler;
    private final ParamsProcessor storage;
    private final Sampler sampler;
    private final String keyPrefix;
    private final Pattern pageFilterPattern;
    private final Pattern eventFilterPattern;
    private final Pattern keyFilterPattern;
    private final boolean debug;
    private final boolean realtimeUpload;
    private final Long sessionId;
    private final boolean wifiOnly;
    /**
     * The only field that is not final, so setEnabled can switch reporting on or off at runtime.
     * It is not volatile, so a change made on one thread has no visibility guarantee for readers
     * on others.
     */
    private boolean enabled;
    /**
     * Shared by every config made through the public no-arg constructor, including the singleton.
     * It must be declared before any use of that constructor during class initialisation. Its
     * ignoredKeys set is handed over by reference, so all such configs share one set.
     */
    private static final ReportConfig.Builder DEFAULT_BUILDER = new ReportConfig.Builder();
    private static volatile ReportConfig instance;

    public static ReportConfig.Builder newBuilder() {
        return new ReportConfig.Builder();
    }

    /**
     * Uses double-checked locking: the volatile read skips the lock once the instance exists, and
     * the second check inside the lock stops two racing threads from each creating one. The result
     * always carries default builder values, not any config made with build().
     */
    public static ReportConfig getInstance() {
        if (ReportConfig.instance == null) {
            synchronized(ReportConfig.class) {
                if (ReportConfig.instance == null) {
                    ReportConfig.instance = new ReportConfig();
                }
            }
        }

        return ReportConfig.instance;
    }

    public Processor getProcessor() {
        return this.processor;
    }

    public ReportCallback getPageCallback() {
        return this.pageCallback;
    }

    /**
     * Null unless the builder's setSessionId was called; that setter takes a primitive long, so a
     * builder cannot be reset to null once a value is set.
     */
    @Nullable
    public Long getSessionId() {
        return this.sessionId;
    }

    @NonNull
    public DataHandler getDataHandler() {
        return this.dataHandler;
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect every holder of the same
     * set.
     */
    public HashSet<String> getIgnoredKeys() {
        return this.ignoredKeys;
    }

    public EventListener getListener() {
        return this.listener;
    }

    public Pattern getPageFilterPattern() {
        return this.pageFilterPattern;
    }

    public Pattern getEventFilterPattern() {
        return this.eventFilterPattern;
    }

    public Pattern getKeyFilterPattern() {
        return this.keyFilterPattern;
    }

    public ParamsProcessor getStorage() {
        return this.storage;
    }

    public ReportPolicy getReportPolicy() {
        return this.reportPolicy;
    }

    public Sampler getSampler() {
        return this.sampler;
    }

    public ReportCallback getEventCallback() {
        return this.eventCallback;
    }

    public String getKeyPrefix() {
        return this.keyPrefix;
    }

    public boolean isRealtimeUpload() {
        return this.realtimeUpload;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDebug() {
        return this.debug;
    }

    // Verbose mode is not supported: always off, and the setter ignores its argument.
    public boolean isVerbose() {
        return false;
    }

    public void setVerbose(boolean verbose) {
    }

    public boolean isWifiOnly() {
        return this.wifiOnly;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ReportConfig() {
        this(DEFAULT_BUILDER);
    }

    /**
     * Copies fields by reference. If the same builder is reused after build(), later
     * addIgnoredKeys calls also change this config's ignoredKeys. A filter string that is not a
     * valid regex makes Pattern.compile throw PatternSyntaxException here, so build() fails rather
     * than yielding a config. A null filter leaves its pattern null.
     */
    private ReportConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.debug = builder.debug;
        this.reportPolicy = builder.reportPolicy;
        this.listener = builder.listener;
        this.dataHandler = builder.dataHandler;
        this.sampler = builder.sampler;
        this.pageCallback = builder.pageCallback;
        this.eventCallback = builder.eventCallback;
        this.processor = builder.processor;
        this.ignoredKeys = builder.ignoredKeys;
        this.sessionId = builder.sessionId;
        this.storage = builder.storage;
        this.pageFilterPattern = builder.pageFilter == null ? null : Pattern.compile(builder.pageFilter);
        this.eventFilterPattern = builder.eventFilter == null ? null : Pattern.compile(builder.eventFilter);
        this.keyFilterPattern = builder.keyFilter != null ? Pattern.compile(builder.keyFilter) : null;
        this.wifiOnly = builder.wifiOnly;
        this.realtimeUpload = builder.realtimeUpload;
        this.keyPrefix = builder.keyPrefix;
    }

    public static class Builder {
        private Sampler sampler;
        private ParamsProcessor storage;
        private String pageFilter;
        private String eventFilter;
        private String keyFilter;
        private boolean enabled = true;
        private boolean debug = false;
        private ReportPolicy reportPolicy;
        private ReportCallback pageCallback;
        private ReportCallback eventCallback;
        private Processor processor;
        private DataHandler dataHandler;
        private HashSet<String> ignoredKeys;
        private EventListener listener;
        private Long sessionId;
        private String keyPrefix;
        private boolean wifiOnly;
        private boolean realtimeUpload;

        /**
         * Defaults: enabled true, debug false, policy REPORT_POLICY_ALL, empty key prefix, an
         * empty ignored-key set, and wifiOnly and realtimeUpload off. Every other field starts
         * null, including the filters, callbacks, processor, data handler, sampler, storage,
         * listener and session id.
         */
        public Builder() {
            this.reportPolicy = ReportPolicy.REPORT_POLICY_ALL;
            this.ignoredKeys = new HashSet<>();
            this.keyPrefix = "";
            this.wifiOnly = false;
            this.realtimeUpload = false;
        }

        public ReportConfig.Builder setStorage(ParamsProcessor storage) {
            this.storage = storage;
            return this;
        }

        public ReportConfig.Builder setSampler(Sampler sampler) {
            this.sampler = sampler;
            return this;
        }

        public ReportConfig.Builder setEventCallback(ReportCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }

        public ReportConfig.Builder setReportPolicy(ReportPolicy reportPolicy) {
            this.reportPolicy = reportPolicy;
            return this;
        }

        public ReportConfig.Builder setRealtimeUpload(boolean realtimeUpload) {
            this.realtimeUpload = realtimeUpload;
            return this;
        }

        public ReportConfig.Builder setPageFilter(String pageFilter) {
            this.pageFilter = pageFilter;
            return this;
        }

        public ReportConfig.Builder setEventFilter(String eventFilter) {
            this.eventFilter = eventFilter;
            return this;
        }

        public ReportConfig.Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        /**
         * Autoboxes the primitive into the Long field, so after this call getSessionId on the
         * built config is never null.
         */
        public ReportConfig.Builder setSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public ReportConfig.Builder setKeyFilter(String keyFilter) {
            this.keyFilter = keyFilter;
            return this;
        }

        public ReportConfig.Builder setKeyPrefix(String prefix) {
            this.keyPrefix = prefix;
            return this;
        }

        public Builder setProcessor(Processor reportProcessor) {
            this.processor = reportProcessor;
            return this;
        }

        public Builder setPageCallback(ReportCallback pageCallback) {
            this.pageCallback = pageCallback;
            return this;
        }

        public Builder setDataHandler(DataHandler dataHandler) {
            this.dataHandler = dataHandler;
            return this;
        }

        /**
         * Merges into the existing set instead of replacing it, so repeated calls add up and
         * duplicate keys are stored only once. A null argument throws NullPointerException from
         * addAll.
         */
        public Builder addIgnoredKeys(HashSet<String> ignoredKeys) {
            this.ignoredKeys.addAll(ignoredKeys);
            return this;
        }

        /**
         * Each call creates a new config, but all of them share this builder's ignoredKeys set.
         */
        public ReportConfig build() {
            return new ReportConfig(this);
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setListener(EventListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
