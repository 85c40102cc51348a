/*
 * Orders the ad senses a request walks through and holds back ads cached along the way. The
 * constructor sorts the senses and, depending on the request's policy, groups them. nextAdSense
 * then hands them out one per call through the index shared with subclasses, and hasNext compares
 * that index with size(). Lists stored by addHoldAd wait in holdAds until processHoldAd either
 * returns the first held list in sort order in place of a failed result or discards them all.
 */
package com.norrinix.cache;

import android.content.Context;

import com.fenlero.immo.DiscardAdHelper;
import com.fenlero.immo.Logger;
import com.norrinix.ad.AdDataCache;
import com.norrinix.config.AdRequestConfig;
import com.norrinix.config.AdSense;
import com.norrinix.config.PolicyInfo;
import com.norrinix.config.ProbabilityAdSense;
import com.norrinix.config.ReaperAdSenseCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract ad request strategy
 *
 */
public abstract class AbstractAdRequestPolicy implements RequestPolicy {
    private static final String TAG = "AbstractAdRequestPolicy";

    /**
     * Result of recalculateAdSenses; it is null or empty when the input list was.
     */
    protected List<AdSense> adSenses;
    /**
     * Position of the next sense to hand out; only nextAdSense advances it, and hasNext checks it.
     */
    protected int index = 0;

    /**
     * Held cache lists per sense; a ConcurrentHashMap rejects null keys and values, and a second
     * addHoldAd for the same sense replaces the earlier list.
     */
    private Map<AdSense, List<AdDataCache>> holdAds = new ConcurrentHashMap<AdSense, List<AdDataCache>>();

    protected AbstractAdRequestPolicy(AdRequestConfig request, List<AdSense> adSenses) {
        this.adSenses = recalculateAdSenses(request, adSenses);
    }

    @Override
    public AdSense nextAdSense() {
        // currentAdSense is read before index is incremented, so each call returns the sense at
        // the old position and the next call moves one step on.
        AdSense adSense = currentAdSense();
        Logger.debug(TAG, "next index: " + index + ", adSense: " + adSense);
        index++;
        return adSense;
    }

    /**
     * process hold ads
     *
     * @param context context
     * @param requestResultInfo result of the request
     * @return the result, replaced by the first hold ads when the request failed and no ad sense is left
     */
    @Override
    public Object processHoldAd(Context context, Object requestResultInfo) {
        // With nothing held, the result passes through unchanged.
        if (!holdAds.isEmpty()) {
            Logger.debug(TAG, "####processHoldAd policy no Next, policy has HoldAd");

            List<AdSense> keyList = new ArrayList<AdSense>();
            for (AdSense adSense : holdAds.keySet()) {
                keyList.add(adSense);
            }

            // The ascending sort decides which held list wins: the first key after sorting is the
            // one returned when the request has failed.
            Collections.sort(keyList);// ascending sort

            List<AdDataCache> uselessAds = new ArrayList<AdDataCache>();
            // Only a failed result with no sense left is replaced. A failure with senses
            // remaining, or a success, keeps the result, and every held list is discarded.
            // Example: held A < B, failure, hasNext false: the result becomes A's list and B's
            // list is discarded.
            if (requestResultInfo instanceof ErrorMsgInfo) {
                if (!hasNext()) {
                    Logger.debug(TAG, "####processHoldAd policy no Next");

                    Logger.debug(TAG,
                            "####processHoldAd policy no Next, policy has HoldAd, result is ErrorMsgInfo");
                    // Removing the key keeps the returned list out of the discard loop below.
                    AdSense adSense = keyList.remove(0);
                    requestResultInfo = holdAds.get(adSense);
                } else {
                    Logger.debug(TAG, "####processHoldAd policy has Next");
                }
            } else {
                Logger.debug(TAG, "####processHoldAd policy no Next, result is success AdInfos");
            }

            for (AdSense adSense : keyList) {
                uselessAds.addAll(holdAds.get(adSense));
            }
            // Clearing ensures a later call neither returns nor discards these lists again.
            holdAds.clear();
            Logger.debug(TAG, "####processHoldAd policy no Next, discardAdInfos size: " + uselessAds.size());
            DiscardAdHelper.discard(context, uselessAds);
        } else {
            Logger.debug(TAG, "####processHoldAd policy no Next, policy no HoldAd");
        }

        return requestResultInfo;
    }

    /**
     * Recalculate the ad request service provider category based on ad request
     * strategies.
     *
     * @param adRequestConfig request config holding the policy
     * @param adSenses ad senses to group
     * @return final adSense list
     */
    protected List<AdSense> recalculateAdSenses(AdRequestConfig adRequestConfig, List<AdSense> adSenses) {
        PolicyInfo policyInfo = adRequestConfig.policy;
        Logger.debug(TAG, "recalculation pol:" + policyInfo + ", adSenseList: " + adSenses);

        // Null or empty input comes back as is, so adSenses can be null.
        if (adSenses == null || adSenses.isEmpty()) {
            return adSenses;
        }

        // Sorts the caller's list in place; the grouping below keeps this order.
        Collections.sort(adSenses);// ascending sort
        // Parallel policy: senses that share a groupKey are merged into one
        // ReaperAdSenseCollection carrying the policy's ppto, while a key with a single sense
        // keeps the plain sense. Example: sorted [a(g1), b(g2), c(g1)] gives [collection(a, c),
        // b].
        if (policyInfo != null && policyInfo.isEnabled()) { // parallel
            Logger.debug(TAG, "recalculation pol.isParallel()");
            List<AdSense> finalAdSenses = new ArrayList<AdSense>();
            // LinkedHashMap keeps keys in first-seen order, so groups stay ordered by their lowest
            // sense.
            Map<String, AdSense> adSenseMap = new LinkedHashMap<String, AdSense>();
            for (AdSense adSense : adSenses) {
                AdSense temp = adSenseMap.get(adSense.groupKey);
                if (temp == null) {
                    adSenseMap.put(adSense.groupKey, adSense);
                } else {
                    if (temp instanceof ReaperAdSenseCollection) {
                        ((ReaperAdSenseCollection) temp).addSense(adSense);
                    } else {
                        // The group's first sense becomes the base of the collection and the
                        // current one is added to it; later members go through addSense above.
                        ReaperAdSenseCollection parallelAllSenses = new ReaperAdSenseCollection(
                                this, temp);
                        parallelAllSenses.groupKey = adSense.groupKey;
                        parallelAllSenses.setPpto(policyInfo.getPpto());// ppto
                        parallelAllSenses.addSense(adSense);
                        adSenseMap.put(adSense.groupKey, parallelAllSenses);
                    }
                }
            }

            for (Map.Entry<String, AdSense> entry : adSenseMap.entrySet()) {
                finalAdSenses.add(entry.getValue());
            }
            adSenseMap.clear();
            return finalAdSenses;
        } else if (adRequestConfig.isProbabilityAdvReqOrder()) {
            Logger.debug(TAG, "recalculation isProbabilityAdvReqOrder");
            Map<String, AdSense> adSenseMap = new LinkedHashMap<String, AdSense>();
            for (AdSense adSense : adSenses) {
                AdSense temp = adSenseMap.get(adSense.groupKey);
                if (temp == null) {
                    adSenseMap.put(adSense.groupKey, adSense);
                } else {
                    if (temp instanceof ProbabilityAdSense) {
                        ((ProbabilityAdSense) temp).addSense(adSense);
                    } else {
                        ProbabilityAdSense pbabSense = new ProbabilityAdSense(temp);
                        pbabSense.groupKey = adSense.groupKey;
                        pbabSense.addSense(adSense);
                        adSenseMap.put(adSense.groupKey, pbabSense);
                    }
                }
            }

            List<AdSense> probabilityAdSenses = new ArrayList<AdSense>();
            for (Map.Entry<String, AdSense> entry : adSenseMap.entrySet()) {
                AdSense sense = entry.getValue();

                if (sense instanceof ProbabilityAdSense) {
                    sense = ((ProbabilityAdSense) sense).getSenses();
                    // A group whose getSenses returns null is dropped from the list entirely.
                    if (sense == null) {
                        continue;
                    }
                }
                probabilityAdSenses.add(sense);
            }
            adSenseMap.clear();
            return probabilityAdSenses;
        }

        // With neither policy, the sorted list is used as it is, one sense per step.
        return adSenses;
    }

    protected abstract AdSense currentAdSense();

    @Override
    public void addHoldAd(AdSense adSense, List<AdDataCache> adCacheList) {
        holdAds.put(adSense, adCacheList);
    }

    @Override
    public boolean hasNext() {
        // Once nextAdSense has moved index up to size(), no sense is left; processHoldAd relies on
        // this to decide whether a failed result is replaced.
        return index < size();
    }
}
