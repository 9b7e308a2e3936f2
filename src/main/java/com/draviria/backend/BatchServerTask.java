/*
 * Collects up to six game-server request URLs under keys u_0, u_1 and so on, packs them into one
 * form-encoded body with per-URL and whole-batch MD5 verifiers, sends it through
 * GameServer.parseBatchResponse, and hands each parsed response to the notifier of the request at
 * the same index. executeTask builds the body with getBatchUrlData, picks the own-user or the
 * friend batch endpoint, then runs takeBatchActionWithUrl. A failed response makes handleFailure
 * resend that request alone, renumber what is left with leftShift and send the rest as a new
 * batch. A static counter shared by all instances triggers a metrics event every sample-size
 * batches.
 */
package com.draviria.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.util.Config;
import com.draviria.util.ServerResponseData;
import com.draviria.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BatchServerTask extends BaseServerTask {
	/**
	 * Marker searched for in the joined request URLs; when present, the whole batch goes to the
	 * friend endpoint and carries FRIEND_USER_ID instead of the own user id, shard and social
	 * shard fields.
	 */
	private static final String NEIGHBOR_DIFF_REQ_KEY = "batch_diff_neighbor";
	/**
	 * Keys are this prefix plus a zero-based index; getBatchUrlData, takeBatchActionWithUrl and
	 * handleFailure all rebuild keys from indexes, so the set must stay contiguous from u_0.
	 */
	private static final String REQ_KEY_PREFIX = "u_";

	/**
	 * Counts finished batches across all instances; read and changed only under tasksCountLock,
	 * because incrementing an Integer is not atomic.
	 */
	private static volatile Integer tasksCount = 0;
	private static final Object tasksCountLock = new Object();

	/**
	 * Request slots in send order; response i from the server belongs to key u_i.
	 */
	private Map<String, ServerRequestParam> serverRequests = new HashMap();
	private Runnable wrapperTask = null;
	final private int BATCH_MAX_REQUESTS_COUNT = 6;
	/**
	 * Read from Config when the task is constructed, so later changes to Config.BATCH_REQUEST_URL
	 * do not reach this task.
	 */
	private String batchRequestUrl = "" + Config.BATCH_REQUEST_URL;
	private String shardId = "";
	private boolean forcedBatchMode = false;

	private boolean singleURLMode = false;

	public BatchServerTask() {
		super();
	}

    public BatchServerTask(ServerRequestParam param) {
		super();
		addRequestToBatch(param);
    }

	@Override
	public boolean isForcedBatchMode() {
		return forcedBatchMode;
	}

	@Override
	public void setForcedBatchMode(boolean forcedBatchMode) {
		this.forcedBatchMode = forcedBatchMode;
	}

	@Override
	public void setSingleURLMode(boolean singleUrlMode) {
		this.singleURLMode = singleUrlMode;
	}

	public String getShardId() {
        return shardId;
    }

    @Override
    public boolean isBatchTask() {
        return true;
    }


    @Override
    public void executeTask() {
        String batchedUrlsData = getBatchUrlData();
        int batchRequestCount = getBatchRequestsCount();
        long t1 = System.currentTimeMillis();
        Log.d("ANIMAL_TOWN:BACKEND", "\n\n\n\nCommunicating with server: Batched Requests -- " + batchedUrlsData);

        String extra = "";
        // The body is URL-encoded, but the marker holds only letters and underscores, so this
        // substring check still finds neighbor requests.
        if (!batchedUrlsData.contains(NEIGHBOR_DIFF_REQ_KEY)) {
            extra += "&device_id=" + Config.DEVICE_ID;
        }
        // A "diff" without "resources" replaces extra rather than appending to it, so such batches
        // carry diff=true and no device_id.
        if (batchedUrlsData.contains("diff") && !batchedUrlsData.contains("resources"))
            extra = "&diff=true";

        if (!batchedUrlsData.contains(NEIGHBOR_DIFF_REQ_KEY))
            takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, BatchServerTask.this, batchRequestUrl + "&locale_code=" + IntlUtils.LOCALE + "&uid=" + Config.USER_ID + extra, batchedUrlsData);
        else
            takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, BatchServerTask.this, Config.FRIEND_BATCH_PROCESS_URL + "&uid=" + Config.FRIEND_USER_ID + extra, batchedUrlsData);
        // t2 - t1 spans the whole round trip, including retries, notifier callbacks and any resend
        // started by handleFailure.
        long t2 = System.currentTimeMillis();
        Log.d("ANIMAL_TOWN:BACKEND", "Batch Response took " + (t2 - t1) + " ms");
        synchronized (tasksCountLock) {
            tasksCount++;
            // Only the batch that brings the count to the sample size is reported; with a sample
            // size of 10, the 10th batch logs its own request count and time, and the counter
            // restarts at 0.
            if (tasksCount == Utilities.getAppMetricSampleSize()) {
                final int respTime = (int)(t2 - t1);
                ServerResponseData sData = new ServerResponseData(batchRequestCount, respTime);
                Log.d("BI EVENT", "logging app_metrics event; fps: " + Gdx.graphics.getFramesPerSecond() + "  number of requests: " + batchRequestCount + "  time taken in ms: "+ respTime);
                EventManager.logMetricsEvent(Gdx.graphics.getFramesPerSecond(), sData, -1, -1, -1, -1, -1, null);
                tasksCount = 0;
            }
        }
    }

    @Override
    public Runnable getWrapperTask() {
        return wrapperTask;
    }

    @Override
    public void setWrapperTask(Runnable r) {
        this.wrapperTask = r;
    }

    public int getBatchRequestsCount() {
        return serverRequests.size();
    }

	public int getMaxBatchRequestsCount() {
		return BATCH_MAX_REQUESTS_COUNT;
	}

    /**
     * singleURLMode is checked first, so it wins over forcedBatchMode; forced mode ignores both
     * Config.BATCHING_ENABLED and the six-request cap.
     */
    public boolean canAddRequestToBatch(ServerRequestParam param) {
        if (singleURLMode) {
            return false;
        }
        if (forcedBatchMode) {
			return true;
		}
        return (Config.BATCHING_ENABLED && serverRequests.size() < BATCH_MAX_REQUESTS_COUNT);
    }

    public boolean addRequestToBatch(ServerRequestParam param) {
        // The current size is the next free index, so a map holding u_0..u_2 stores the new
        // request under u_3; this holds only while keys are contiguous.
        serverRequests.put(REQ_KEY_PREFIX + serverRequests.size(), param);
        return true;
    }

    public GameServerNotifier getNotifier(String urlId) {
        // Returns null both for an unknown key and for a request stored without a notifier.
        return serverRequests.containsKey(urlId) ? serverRequests.get(urlId).notifier : null;
    }

    public ServerRequestParam getServerRequestParam(String urlId) {
        return serverRequests.containsKey(urlId) ? serverRequests.get(urlId) : null;
    }

    public String extractUserId(String requestUrl) {
        return extractQueryParam(requestUrl, "user_id");
    }

    /**
     * Reads the query after the first '?' and returns the first exact name match;
     * "h/p?a=1&user_id=42" with user_id gives "42". Returns null when there is no query, no match,
     * or an empty value such as "user_id=", because split drops the empty trailing piece.
     */
    private String extractQueryParam(String requestUrl, String queryParam) {
        String value = null;
        if(requestUrl != null) {
            String[] urlParts = requestUrl.split("\\?");
            if(urlParts.length > 1) {
                String[] params = urlParts[1].split("&");
                for (String part : params) {
                    String[] pair = part.split("=");
                    if(pair.length > 1 && queryParam.equals(pair[0])) {
                        return pair[1];
                    }
                }
            }
        }

        return value;
    }

    private void ensureUserIdPresence(String requestUrl){
        // Fills the global user id from a request URL's user_id parameter when it is unset or the
        // literal text "null"; since this runs per request, a later URL can fill it if an earlier
        // one had none.
        if(Config.USER_ID == null || Config.USER_ID.equals("null")){
            Config.USER_ID = extractUserId(requestUrl);
        }
    }

    public String getBatchUrlData() {
        StringBuilder batchData = new StringBuilder();
        try {
            // An empty batch yields an empty string.
            if(!serverRequests.isEmpty()) {
				StringBuilder appenededUrls = new StringBuilder();
                // Walks keys by index, which relies on every key from u_0 to u_(n-1) being
                // present.
                for (int i = 0; i < serverRequests.size(); i++) {
                    String key = REQ_KEY_PREFIX + i;
                    ServerRequestParam param = serverRequests.get(key);
                    String requestUrl = param.url;
                    ensureUserIdPresence(requestUrl);
	                    if(param.notifier != null) {
		                    	// The notifier may rewrite the URL; the rewritten form is what
		                    	// gets encoded, hashed and joined below.
		                    	requestUrl = param.notifier.updateUserAssetIdInUrl(requestUrl);
	                    }
                    String url = URLEncoder.encode(requestUrl, "UTF-8");

	                // Each raw URL is joined behind a "##" separator; for requests A and B the
	                // batch verifier later hashes "##A##B" plus the security key.
	                appenededUrls.append("##"+requestUrl);
                    batchData.append("&" + key + "=" + url);
                    try {
                        // The per-request verifier hashes the raw URL, not the encoded form sent
                        // under u_i.
                        batchData.append("&verifier_request_url_" + key + "=" + Utility.getMD5(requestUrl));
                    } catch (NoSuchAlgorithmException nsaEx) {
                        nsaEx.printStackTrace();
                    }
                }

                batchData.append("&num_requests="+ serverRequests.size());
                // nanoTime is a monotonic counter, not wall-clock time, so it only tells batches
                // apart.
                batchData.append("&batch_timestamp="+ System.nanoTime());

                String appendedUrlsString = appenededUrls.toString();
                if(!appendedUrlsString.contains(NEIGHBOR_DIFF_REQ_KEY)) {
                    batchData.append("&user_id=" + Config.USER_ID);
                    batchData.append("&user_shard="+Config.USER_SHARD);
                    batchData.append("&user_social_shard="+Config.USER_SOCIAL_SHARD);
                }
                else
                {
                    batchData.append("&user_id=" + Config.FRIEND_USER_ID);
                }

                try {
                	String key = "";
                	// The key is added to the hashed text, and security_v2 is flagged, only when
                	// new security is on and a key exists; otherwise the verifier covers the URLs
                	// alone.
                	if(Config.NEW_SECURITY && Config.URL_SECURITY_KEY != null){
                		key = Config.URL_SECURITY_KEY;
                	}
					batchData.append("&verifier=" + Utility.getMD5(appendedUrlsString+key));
					if(Config.NEW_SECURITY && Config.URL_SECURITY_KEY != null) {
						batchData.append("&security_v2=true");
					}
                } catch (NoSuchAlgorithmException nsaEx) {
                    nsaEx.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return batchData.toString();
    }


    /**
     * Parses the batch once with the generic notifier, then walks responses in request order. A
     * missing response array fails every request. A successful response gets its request's action
     * and goes to that request's notifier, or the generic one, and its slot is removed; a null
     * entry is skipped and its slot stays. The first failed entry hands control to handleFailure
     * and stops the walk, so later responses in this reply are not delivered here. gameResponses
     * is indexed up to the request count, so it must be at least that long.
     */
    public static void takeBatchActionWithUrl(ServerAction action, BatchServerTask batchedTask,String url, String batchUrlData) {
        GameServerNotifier notifier = GenericGameServerNotifier.notifier;
        if (url == null)
            return;
        GameBatchResponse batchResponse = GameServer.parseBatchResponse(url, notifier, batchUrlData);
        if (batchResponse == null || batchResponse.gameResponses == null) {
            for (int i = 0; i < batchedTask.getBatchRequestsCount(); i++) {
                try {
                    // Every request's notifier learns of a failed batch. A null notifier throws
                    // here, and that exception is swallowed.
                    GameServer.notifyFailure(batchedTask.getNotifier(REQ_KEY_PREFIX+i));
                } catch (GameServerException e) {
                } catch (NullPointerException ne) {
                }
            }
            return;
        }
        int batchRequestCount = batchedTask.getBatchRequestsCount();

        for (int i=0; i < batchRequestCount; i++) {
            String keyId = REQ_KEY_PREFIX + i;
            GameServerNotifier ithIdentifier = batchedTask.getNotifier(keyId);
            ithIdentifier = ithIdentifier != null ? ithIdentifier : GenericGameServerNotifier.notifier;
            if (batchResponse.gameResponses != null && batchResponse.gameResponses[i] != null) {
                if (batchResponse.gameResponses[i].failed) {
                    handleFailure(i, batchedTask, keyId, ithIdentifier);
                    return;
                } else {
                    // Attach the request's action to its response
                    ServerRequestParam reqParam = batchedTask.getServerRequestParam(keyId);
                    if (reqParam != null) {
                        batchResponse.gameResponses[i].action = reqParam.action;
                    }
                    GameServer.notifySuccess(ithIdentifier, batchResponse.gameResponses[i]);
                    batchedTask.serverRequests.remove(keyId);
                }
            }
        }

    }

    /**
     * Resends the failed request by itself, then handles what remains after removing it and the
     * successes before it. With four requests where u_0 succeeded and u_1 failed, u_2 and u_3 are
     * left; leftShift(2, 2) moves them to u_0 and u_1 and executeTask sends them as a fresh batch.
     * With three requests and the same outcome, only u_2 is left and it is sent alone under key
     * failureIndex + 1.
     */
    private static void handleFailure(int failureIndex, BatchServerTask batchedTask,
            String keyId, GameServerNotifier ithIdentifier) {
        ServerRequestParam ithServerRequest = batchedTask.serverRequests.get(keyId);
        ServerTask.takeActionWithURL(ithServerRequest.action, ithIdentifier, ithServerRequest.url, null, ithServerRequest.type);
        batchedTask.serverRequests.remove(keyId);
        if (batchedTask.serverRequests.size() > 1) {
            batchedTask.leftShift(failureIndex+1, batchedTask.serverRequests.size());
            batchedTask.executeTask();
        } else if (batchedTask.serverRequests.size() == 1) {
            ServerRequestParam lastServerRequest = batchedTask.serverRequests.get(REQ_KEY_PREFIX+(failureIndex+1));
            ServerTask.takeActionWithURL(lastServerRequest.action, lastServerRequest.notifier, lastServerRequest.url, null, lastServerRequest.type);
        }
    }

    // Renumbers the remaining requests so their keys start again at u_0
    private void leftShift(int fromIndex, int remaining) {
        // Ascending order matters: with fromIndex of at least 1, each destination index is below
        // its source, so no entry is overwritten before it has been moved.
        for (int i=0; i < remaining; i++) {
            String keyToRemove = REQ_KEY_PREFIX + (i + fromIndex);
            serverRequests.put(REQ_KEY_PREFIX + i, serverRequests.get(keyToRemove));
            serverRequests.remove(keyToRemove);
        }
    }


}
