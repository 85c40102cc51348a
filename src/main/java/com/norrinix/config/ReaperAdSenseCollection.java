/*
 * Combines several AdSense sources into one composite sense and decides, as their results arrive,
 * whose ads to use. Members report through onSenseSuccess and onSenseFailed. adSenseIds lists the
 * ids still eligible, in descending string order, and resolveResult takes the ads of the pending
 * sense at index 0. Hold senses hand their ads to the AbstractAdRequestPolicy store and leave the
 * ranking. Callers read checkResult, then the copied success or hold lists.
 */
package com.norrinix.config;

import com.fenlero.immo.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReaperAdSenseCollection extends AdSense {

    private static final String TAG = "ReaperAdSenseCollection";
    private List<AdSense> reaperAdSenses = new ArrayList();
    private List<String> adSenseIds = new ArrayList();
    private List<String> names = new ArrayList();
    private List<String> labels = new ArrayList();
    /**
     * Ads from senses that succeeded but are not yet ranked first, keyed by sense.
     */
    private Map<AdSense, List<com.norrinix.ad.AdDataCache>> pendingAds = new ConcurrentHashMap();
    private List<com.norrinix.ad.AdDataCache> successAds = new ArrayList();
    /**
     * Ads of senses that lost to the winner, moved here once the result is SUCCESS.
     */
    private List<com.norrinix.ad.AdDataCache> holdAds = new ArrayList();
    private List<com.norrinix.cache.CacheFailure> failures = new ArrayList();
    private CheckResult checkResult;
    private com.norrinix.cache.AbstractAdRequestPolicy adCacheStore;

    public ReaperAdSenseCollection(com.norrinix.cache.AbstractAdRequestPolicy adCacheStore, AdSense sense) {
        this.checkResult = CheckResult.WAITING;
        this.adCacheStore = adCacheStore;
        this.priority = sense.priority;
        Logger.d("ReaperAdSenseCollection", "create priority: " + this.priority);
        this.addSense(sense);
    }

    /**
     * Gives FAIL once every id is removed. Otherwise SUCCESS needs the sense with the index-0 id
     * to have pending ads. Example: with ids [b, a], a succeeds and stays pending (WAITING). b
     * then fails, leaving [a], so a's ads become successAds. After SUCCESS, ads still pending or
     * arriving later go to holdAds.
     */
    private synchronized void resolveResult() {
        if (adSenseIds.isEmpty()) {
            this.checkResult = CheckResult.FAIL;
        } else {
            // Succeeds once the highest-ranked remaining sense has delivered its ads
            for (AdSense ad : this.pendingAds.keySet()) {
                if (this.adSenseIds.indexOf(ad.adSenseId) == 0) {
                    this.successAds.addAll(this.pendingAds.remove(ad));
                    this.checkResult = CheckResult.SUCCESS;
                    break;
                }
            }

            if (this.checkResult == CheckResult.SUCCESS) {
                Iterator<Map.Entry<AdSense, List<com.norrinix.ad.AdDataCache>>> iterator = this.pendingAds.entrySet().iterator();

                while (iterator.hasNext()) {
                    this.holdAds.addAll(iterator.next().getValue());
                    iterator.remove();
                }
            }
        }

        Logger.d("ReaperAdSenseCollection", "check result: " + this.checkResult.name());
    }

    @Override
    public void reset() {
        // Resets each member before the lists that refer to it are cleared.
        for (AdSense reaperAdSense : this.reaperAdSenses) {
            reaperAdSense.reset();
        }

        this.reaperAdSenses.clear();
        this.adSenseIds.clear();
        this.names.clear();
        this.labels.clear();
        this.pendingAds.clear();
        this.successAds.clear();
        this.holdAds.clear();
        this.failures.clear();
    }

    /**
     * Ids are re-sorted in descending string order after each add, so ids "2" and "10" rank as [2,
     * 10]. name and label are rebuilt as list strings such as [a, b].
     */
    public void addSense(AdSense sense) {
        Logger.d("ReaperAdSenseCollection", "addReaperAdSense reaperAdSense: " + sense);
        sense.setCollection(this);
        sense.setSequence(this.nextSequence());
        this.reaperAdSenses.add(sense);
        this.names.add(sense.name);
        this.labels.add(sense.label);
        this.name = this.names.toString();
        this.label = this.labels.toString();
        this.adSenseIds.add(sense.adSenseId);
        Collections.sort(this.adSenseIds);
        Collections.reverse(this.adSenseIds);
    }

    public synchronized void onSenseFailed(AdSense sense, com.norrinix.cache.CacheFailure cacheFailure) {
        Logger.d("ReaperAdSenseCollection", "fail adSense: " + sense);
        // Removing the id lets the next-ranked sense win.
        this.adSenseIds.remove(sense.adSenseId);
        this.failures.add(cacheFailure);
        this.resolveResult();
    }

    public synchronized void onSenseSuccess(AdSense sense, List<com.norrinix.ad.AdDataCache> ads) {
        Logger.d("ReaperAdSenseCollection", "success adSense: " + sense);
        Logger.d("ReaperAdSenseCollection", "success adSense.isHold: " + sense.isHold());
        // Hold senses leave the ranking, so they never block or win. Their ads go to the store
        // instead of holdAds.
        if (sense.isHold()) {
            this.adSenseIds.remove(sense.adSenseId);
            this.adCacheStore.addHoldAd(sense, ads);
        } else {
            this.pendingAds.put(sense, ads);
        }

        this.resolveResult();
    }

    @Override
    public int hasNext() {
        // Delegates to the first member only, and returns 0 when there are no members.
        return !this.reaperAdSenses.isEmpty() ? ((AdSense) this.reaperAdSenses.get(0)).hasNext() : 0;
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    public List<AdSense> getSenses() {
        return this.reaperAdSenses;
    }

    public synchronized List<com.norrinix.ad.AdDataCache> getHoldAds() {
        List<com.norrinix.ad.AdDataCache> result = new ArrayList();
        result.addAll(this.holdAds);
        return result;
    }

    public synchronized List<com.norrinix.cache.CacheFailure> getFailures() {
        // Returns the live list, unlike the two ad getters, which return copies.
        return this.failures;
    }

    public CheckResult getCheckResult() {
        return this.checkResult;
    }

    public List<com.norrinix.ad.AdDataCache> getSuccessAds() {
        List<com.norrinix.ad.AdDataCache> result = new ArrayList();
        result.addAll(this.successAds);
        return result;
    }

    public static enum CheckResult {
        SUCCESS,
        FAIL,
        WAITING;
    }
}
