/*
 * Loads ads from an ad exchange's request API without blocking the caller: each loadAd call runs a
 * RequestTask on a background executor. The task checks and may narrow the request's policy,
 * schedules a timeout message on the main thread, then runs a subclass-built AdRequestExecutor
 * whose blocking OkHttp call and parsing produce an AdResponse. The task's responded flag, claimed
 * under a lock, decides whether the timeout or the finished request reaches the callback; a result
 * that arrives after the timeout is reported as an expired stat event instead. The protected
 * helpers fill the request's result collector with fixed failure reasons and codes.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenlero.immo.ErrorStatEvent;
import com.fenlero.immo.ResponseCloser;
import com.fenlero.immo.NetworkUtil;
import com.fenlero.immo.LockScreenManager;
import com.fenlero.immo.Logger;
import com.norrinix.common.ThreadPoolUtils;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.wrapper.AdResponse.AdResultCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Represent the adx side request api, an abstract class that delegate
 * the whole request business process.
 *
 * Each kind of adx must implement own request api wrapper to support
 * the adx side request api.
 *
 */
public abstract class RequestAPIWrapper extends ISDKWrapper {
    private static final String TAG = "RequestAPIWrapper";

    /**
     * The only message code the timeout handler acts on; msg.obj carries the RequestTask it
     * belongs to.
     */
    private static final int MSG_TIMEOUT = 1;

    /**
     * loadAd hands every task to this executor, so the blocking HTTP call in execute2 runs on a
     * pool thread, not on the caller's thread.
     */
    private ExecutorService executor = ThreadPoolUtils.getExecutor();
    /**
     * Bound to the main looper, so a timeout reaches the listener on the main thread while a
     * normal result reaches it on the executor thread; claimResponse decides which of the two
     * wins.
     */
    protected Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                RequestTask requestTask = (RequestTask) msg.obj;
                // Timeout messages are never removed once scheduled, so after run has delivered a
                // result this claim fails and the late message does nothing.
                if (requestTask.claimResponse()) {
                    requestTask.onTimeout();
                }
            }
        }
    };

    public RequestAPIWrapper(Context ctx) {
        super(ctx);
    }

    /**
     * Called once per RequestTask.run, after checkPolicy, so the request may already carry a
     * sub-policy picked from a type 6 policy.
     */
    protected abstract AdRequestExecutor createExecutor(AdRequest request);

    /**
     * Load ad for given {@code request}, and call back result through the callback
     * once we have the result <p>
     *
     * The api is non-blocking call.
     *
     * @param request The ad request object
     * @param listener The callback that receives the result
     */
    @Override
    public void loadAd(final AdRequest request, final AdRequestCallback listener) {
        // Returns at once; the listener is called later by either the executor thread or the
        // timeout handler.
        executor.execute(new RequestTask(request, listener));
    }

    /**
     * An base request executor, can do request following adx side api spec.
     *
     * The basic behavior is ensure the normal request flow to be executed.
     */
    protected abstract class AdRequestExecutor {
        protected Context context;
        protected AdRequest adRequest;
        private static final String REQUEST_AD_TRIED_KEY = "request_ad_tried";
        /**
         * When true, a non-2xx response is sent once more before giving up; the two-argument
         * constructor leaves it false.
         */
        private boolean retry = false;

        public AdRequestExecutor(Context context, AdRequest adRequest) {
            this.adRequest = adRequest;
            this.context = context;
        }

        public AdRequestExecutor(Context context, AdRequest adRequest, boolean retry) {
            this.adRequest = adRequest;
            this.context = context;
            this.retry = retry;
        }

        /**
         * Build the request, invoked before request data to ad side.
         */
        protected abstract Request buildRequest();

        /**
         * Parse the response, invoked before parse response to {@code AdResponse}.
         */
        protected abstract AdResponse parseResponse(AdRequest adRequest, Response response) throws IOException;

        /**
         * Build a failed ad result, invoked when exception occurs in {@code parseResponse}.
         */
        private AdResponse buildExceptionResult(AdRequest request, Exception e) {
            AdResultCollector adResultCollector = request.getResultCollector();
            adResultCollector.setSucceed(false)
                    .setFailReason("CONVERT_RESPONSE_EXCEPTION")
                    .setErrorCode("0")
                    .setErrorMessage(e.getMessage());
            return adResultCollector.create();
        }

        private AdResponse convertResponse(AdRequest bidAd, Response response) {
            try {
                // Only IOException becomes a failed result here; a runtime exception from
                // parseResponse goes up through execute2 to RequestTask.run, which logs it and
                // delivers nothing.
                return parseResponse(bidAd, response);
            } catch (IOException e) {
                Logger.e(TAG, "convertResponse exception" + e.toString());
                e.printStackTrace();
                return buildExceptionResult(bidAd, e);
            }
        }

        /**
         * Hook checked only for 2xx responses; returning false turns the response into
         * AD_LOAD_FAILED_ON_TIME with the HTTP code, such as "200".
         */
        protected boolean isResponseValid(Response response) {
            return true;
        }

        /**
         * Consulted only for non-2xx responses when retry is false.
         */
        protected boolean shouldRetry(Response response) {
            return false;
        }

        /**
         * The default null makes execute2 return null, so run delivers nothing and only the
         * timeout can answer the listener.
         */
        protected AdResponse parseRetryResponse(AdRequest adRequest, Response response) {
            return null;
        }

        /**
         * Blocks until the HTTP call ends and returns a parsed result, a failure result, or null
         * when parseRetryResponse gives null.
         */
        public AdResponse execute2() {
            long requestTime = System.currentTimeMillis();
            Response response2 = null;
            AdResponse adResponse = null;

            try {
                // A synchronous call; the timeout does not cancel it, it only answers the listener
                // earlier.
                response2 = AdOkHttpClient.INSTANCE.getOkHttpClient()
                        .newCall(buildRequest())
                        .execute();

                if (response2 != null) {
                    Logger.d(TAG, "response = " + response2);

                    if (response2.isSuccessful()) {
                        if (isResponseValid(response2)) {
                            adResponse = convertResponse(adRequest, response2);
                        } else {
                            adResponse = buildResult(adRequest,
                                    "AD_LOAD_FAILED_ON_TIME",
                                    String.valueOf(response2.code()), response2.message());
                        }

                    } else if (retry) { // retry 每次重试请求只重一次
                        // Example: first attempt returns 503, the marker is absent, so it is added
                        // and the request is sent again; a second 503 finds the marker and yields
                        // AD_LOAD_FAILED_ON_TIME with error code "503".
                        if (adRequest.getExtras().containsKey(REQUEST_AD_TRIED_KEY)) {
                            adResponse = buildResult(adRequest,
                                    "AD_LOAD_FAILED_ON_TIME",
                                    String.valueOf(response2.code()), response2.message());
                        } else {
                            // The marker stays in the request's extras, so any later execute2 on
                            // the same request will not retry again.
                            adRequest.getExtras().put(REQUEST_AD_TRIED_KEY, "true");
                            // The recursive call closes its own response in its finally block;
                            // this frame's response is closed by the outer finally.
                            adResponse = execute2();
                        }
                    } else {
                        if (shouldRetry(response2)) {
                            adResponse = parseRetryResponse(adRequest, response2);
                        } else {
                            adResponse = buildResult(adRequest,
                                    "AD_LOAD_FAILED_ON_TIME",
                                    String.valueOf(response2.code()), response2.message());
                        }
                    }
                }
            } catch (IOException e) {
                // Measured from the start of this execute2 frame, so for a retried request it
                // covers only the attempt that threw.
                long costTime = System.currentTimeMillis() - requestTime;
                Logger.e(TAG, e.getMessage() + " fail " + new Date(System.currentTimeMillis()));

                String errorMessage = e.getMessage();
                String errorCodeStr = e.getClass().getName();
                String costTimeStr = String.valueOf(costTime);
                // A dropped connection is reported as NO_NETWORK; any other IO failure becomes
                // REQUEST_IO_EXCEPTION with the exception class name as error code.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    adResponse = adRequest.getResultCollector().setFailReason("NO_NETWORK")
                            .setErrorCode(errorCodeStr).setErrorMessage(errorMessage)
                            .setCostTime(String.valueOf(costTime)).create();
                } else {
                    adResponse = buildIoError(adRequest, errorCodeStr, errorMessage, costTimeStr);
                }

                e.printStackTrace();
            } finally {
                // Runs on every path; response2 is still null when execute itself threw.
                ResponseCloser.closeQuietly(response2);
            }
            return adResponse;
        }
    }

    protected class RequestTask implements Runnable {
        private AdRequest adRequest;
        private AdRequestCallback listener;

        private long timeout;
        /**
         * Set by claimResponse, onTimeout and both notify methods; only claimResponse reads it
         * under the lock.
         */
        protected boolean responded;
        protected long startTime;

        RequestTask(AdRequest adRequest, AdRequestCallback listener) {
            this.adRequest = adRequest;
            this.listener = listener;

            // Read once here, so changing the request's timeout after loadAd has no effect; the
            // value is in milliseconds.
            this.timeout = adRequest.getTimeout();
        }

        protected void scheduleTimeout() {
            Message msg = new Message();
            msg.what = MSG_TIMEOUT;
            msg.obj = this;
            timeoutHandler.sendMessageDelayed(msg, this.timeout);
        }

        /**
         * Synchronized so the main-thread timeout and the executor thread cannot both claim; the
         * first caller gets true, every later call false.
         */
        private synchronized boolean claimResponse() {
            if (this.responded) {
                return false;
            }
            this.responded = true;
            return true;
        }

        /**
         * Notify the caller the ad request times out.
         */
        private void onTimeout() {
            this.responded = true;
            // Example: a timeout of 3000 gives the message "request ad time out return, timeout:
            // 3000ms" with error code "1".
            AdResponse adResponse = buildResult(adRequest, "REQUEST_TIMEOUT",
                    "1", "request ad time out return, timeout: " + this.timeout + "ms");
            if (listener != null) {
                listener.onResponse(adResponse);
                Logger.d(TAG, "onRequestTimeout. mAdRequest = " + adRequest + ", isSucceed = " + adResponse.isSucceed());
            }
        }

        protected void notifyUnsupportedPolicy(AdRequestPolicy policy) {
            // Not routed through claimResponse; it is only called from checkPolicy, before any
            // timeout is scheduled, so nothing else can answer at the same time.
            this.responded = true;
            String errorInfo = "ad type is " + adRequest.getAdType() + ", this type not support ad policy type [" + policy.getTypeName() + "]";
            Logger.e(TAG, errorInfo);
            AdResponse adResponse = buildResult(adRequest, "NOT_SUPPORT_AD_TYPE", "2", errorInfo);
            if (listener != null) {
                listener.onResponse(adResponse);
                Logger.d(TAG, "notifyNotSupportAdType. mAdRequest = " + adRequest + ", isSucceed = " + adResponse.isSucceed());
            }
        }

        protected void notifyUnsupportedPolicies(String[] policyNames) {
            this.responded = true;

            // Copied into a list so the message prints the names as "[POLICY_NATIVE,
            // POLICY_NORMAL]".
            List<String> policyList = new ArrayList<String>();
            for (String supportPolicyName : policyNames) {
                policyList.add(supportPolicyName);
            }

            String errorInfo = "ad type is " + adRequest.getAdType() + ", the policy type is POLICY_SUPPER, but not contain " + policyList;
            Logger.e(TAG, errorInfo);
            AdResponse adResponse = buildResult(adRequest, "NOT_SUPPORT_AD_TYPE", "2", errorInfo);
            if (listener != null) {
                listener.onResponse(adResponse);
                Logger.d(TAG, "notifyNotSupportAdType. mAdRequest = " + adRequest + ", isSucceed = " + adResponse.isSucceed());
            }
        }

        /**
         * Returns true only for policy type 3 or 1, or for type 6 when it holds one of those;
         * every false return has already notified the listener.
         */
        private boolean checkPolicy() {
            AdRequestPolicy policy = adRequest.getAdRequestPolicy();
            if (policy.getType() == 3
                    || policy.getType() == 1) {
                return true;
            }

            if (policy.getType() == 6) {
                SupperPolicy supperPolicy = (SupperPolicy) policy;
                // Sub-policy 3 is preferred over 1; the chosen one replaces the request's policy,
                // so the executor built later sees it instead of the type 6 wrapper.
                AdRequestPolicy nativePolicy = supperPolicy.getRequestPolicy(3);

                if (nativePolicy != null) {
                    adRequest.setAdRequestPolicy(nativePolicy);
                    return true;
                } else {
                    AdRequestPolicy normalPolicy = supperPolicy.getRequestPolicy(1);

                    if (normalPolicy != null) {
                        adRequest.setAdRequestPolicy(normalPolicy);
                        return true;
                    }
                    //不支持的话提示下
                    notifyUnsupportedPolicies(new String[]{"POLICY_NATIVE", "POLICY_NORMAL"});
                    return false;
                }
            }

            // Any type other than 1, 3 or 6 ends here.
            notifyUnsupportedPolicy(policy);
            return false;
        }

        /**
         * Reached when the request finished with a success after the timeout had already answered;
         * the result goes to stats, not to the listener.
         */
        protected void handleExpiredSuccess() {
            Logger.e(TAG, "ad request success, and has expired");
            reportError("AD_LOAD_SUCCESS_TIMEOUT", "ad request success, and has expired");
        }

        protected void handleExpiredFailure() {
            Logger.e(TAG, "ad request failed, and has expired");
            reportError("AD_LOAD_FAILED_TIMEOUT", "ad request failed, and has expired");
        }

        private void reportError(String errorCode, String errorMessage) {
            // Counted from the start of run, so it includes the time spent past the timeout.
            long costTime = System.currentTimeMillis() - startTime;
            ErrorStatEvent event = new ErrorStatEvent();
            event.adInfo = adRequest.getAdInfo();
            event.setErrorInfo(errorCode, "101",
                    errorMessage,
                    String.valueOf(costTime));
            LockScreenManager.getInstance().reportEvent(context, event);
        }

        @Override
        public void run() {
            startTime = System.currentTimeMillis();
            AdResponse response = null;
            try {
                // A failed check has already answered the listener, and returning here means no
                // timeout is ever scheduled for this task.
                if (!checkPolicy()) {
                    return;
                }

                // Scheduled before the network call so the timeout covers the whole request.
                scheduleTimeout();
                response = createExecutor(adRequest).execute2();
            } catch (Throwable t) {
                Logger.e(TAG, "exception when request ad : " + t);
                t.printStackTrace();
            }

            // With a null response nothing is delivered here; a scheduled timeout message will
            // still answer the listener later.
            if (listener != null && response != null) {
                if (!claimResponse()) {
                    if (response.isSucceed()) {
                        handleExpiredSuccess();
                    } else {
                        handleExpiredFailure();
                    }
                } else {
                    this.responded = true;
                    listener.onResponse(response);
                }
                Logger.d(TAG, "mAdRequest = " + adRequest + ", isSucceed = " + response.isSucceed());
            }
        }
    }

    /**
     * Always uses error code "10040001" and the exception's message; no fail reason is set.
     */
    protected AdResponse buildRequestFailure(AdRequest adRequest, Exception e) {
        return adRequest.getResultCollector()
                .setSucceed(false)
                .setErrorCode("10040001")
                .setErrorMessage(e.getMessage())
                .create();
    }

    /**
     * Sets reason, code and message but leaves the succeed flag as the collector has it, then
     * creates the response.
     */
    protected AdResponse buildResult(AdRequest adRequest,
                                     String failureCode,
                                     String errorCode,
                                     String errorInfo) {
        return adRequest.getResultCollector()
                .setFailReason(failureCode)
                .setErrorCode(errorCode)
                .setErrorMessage(errorInfo)
                .create();
    }

    protected AdResponse buildIoError(AdRequest adRequest,
                                      String errorTypeStr,
                                      String errorMessage,
                                      String costTimeStr) {
        return adRequest.getResultCollector().setFailReason("REQUEST_IO_EXCEPTION")
                .setErrorCode(errorTypeStr).setErrorMessage(errorMessage).setCostTime(costTimeStr).create();
    }

    /**
     * Only fills the collector; the caller must still call create to get an AdResponse.
     */
    protected void setIoError(AdResultCollector resultCollector) {
        resultCollector.setSucceed(false)
                .setFailReason("REQUEST_IO_EXCEPTION")
                .setErrorCode("10010001")
                .setErrorMessage("Failed to encrypt request data");
    }

    protected AdResponse buildConvertFailure(AdResultCollector resultCollector) {
        return resultCollector.setSucceed(false)
                .setFailReason("CONVERT_RESPONSE_EXCEPTION")
                .setErrorCode("10010002")
                .setErrorMessage("Failed to decode response data")
                .create();
    }

    /**
     * Same no-ad outcome as setSuccessNoAd with code "0"; the caller still has to create the
     * response.
     */
    protected void setNoAdResult(AdResultCollector adResultCollector) {
        setSuccessNoAd(adResultCollector, "0", "no ad return from this posId");
    }

    protected void setSuccessNoAd(AdResultCollector adResultCollector, String errorCode, String errorInfo) {
        adResultCollector.setSucceed(false)
                .setFailReason("AD_LOAD_SUCCESS_NO_AD")
                .setErrorCode(errorCode)
                .setErrorMessage(errorInfo);
    }

    /**
     * Like setNoAdResult but with the message "resBody is null", and it creates the response
     * itself.
     */
    protected AdResponse buildNoBodyResult(AdResultCollector adResultCollector) {
        return adResultCollector.setSucceed(false)
                .setFailReason("AD_LOAD_SUCCESS_NO_AD")
                .setErrorCode("0")
                .setErrorMessage("resBody is null")
                .create();
    }

}
