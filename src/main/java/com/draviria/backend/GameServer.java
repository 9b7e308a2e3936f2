/*
 * Makes blocking calls to the game server and turns replies into GameResponse or GameBatchResponse
 * objects. Diff URLs and calls with an explicit type are decoded from the stream; all other
 * replies are parsed as text through Gson. Both parse methods treat I/O errors, JSON syntax errors
 * and unparsable results as retryable, with up to three attempts and a Config.RETRY_INTERVAL sleep
 * between them. When retries run out, they pause the SerialExecutor if the game is exiting or ask
 * the network monitor to block on a connection error. Other exceptions are rethrown wrapped in
 * RuntimeException, and the notify methods pass results to a request's notifier.
 */
package com.draviria.backend;

import com.google.gson.JsonSyntaxException;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.json.JsonWrapper;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.IOException;
import java.lang.reflect.Type;

public class GameServer {
    /**
     * Matched as a substring anywhere in the URL, query included, to choose the streamed decoding
     * path.
     */
    private static String DIFF_REQ_TAG = "diff";

    /**
     * Requests a new user id from the server.
     * @return Server response as String
     */
    public synchronized static String generateUserId(String url) {
        String result = null;

        try {
            result = Utility.readFromUrl(url, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * calls the server at url and parses its json response
     */
    public static GameResponse parseResponse(String url, GameServerNotifier notifier) {
        return parseResponse(url, notifier, null);
    }

    public static GameResponse parseResponse(String url, GameServerNotifier notifier, Type dataType) {
        String jsonResponse = "";
        GameResponse response = null;
        boolean retry;
        int retryCount = 0;
        do
       	{
        	retry = false;
            try {
                // Diff URLs always decode to Utilities.userDataWrapperType, even when a dataType
                // is given.
                if (url.contains(DIFF_REQ_TAG)) {
                    response = (GameResponse) Utility.readFromUrlStream(url, "", Utilities.userDataWrapperType);
                } else if (dataType != null) {
                    response = (GameResponse) Utility.readFromUrlStream(url, "", dataType);
                } else {
                    jsonResponse = Utility.readFromUrl(url);
                    Log.d("KIWI_BACKEND", "response for batche request:: " + " " + jsonResponse);
                    response = JsonWrapper.getInstance().fromJson(jsonResponse, GameResponse.class);
                }
                // A null result is turned into an IOException so it takes the same retry path as a
                // failed read.
                if (response == null) {
                    throw new IOException("The response from server could not be parsed");
                }
            } catch (Exception ex) {
                if(ex instanceof IOException || ex instanceof JsonSyntaxException){
                    Log.d("GAME_SERVER", "Could not get proper response from server for batch - " + url);
                    if(ex instanceof JsonSyntaxException) {
                                // jsonResponse is filled only on the text path, so after a
                                // streamed failure it logs as empty.
                                AndroidCustomLogger.getInstance().log("Failed Url batch data : " + url);
                                AndroidCustomLogger.getInstance().log("jsonResponse : " + jsonResponse);
                    }

                    // retryCount goes from 0 to 1 to 2, giving three attempts in all; the third
                    // failure falls to the else branch and returns null.
                    if(retryCount < 2){
                    	retry = true;
                    	retryCount ++;
                    	Log.e("GAME_SERVER","Notifier is not able to handle the server exception - Will Retry");
                        try {
                            Thread.sleep(Config.RETRY_INTERVAL);
                        } catch (InterruptedException e) { }
                    }else{
                        // When the game is exiting, the executor is paused and the flag cleared
                        // instead of a connection error being reported.
                        if (SerialExecutor.getExecutor().gameExiting) {
                            SerialExecutor.getExecutor().pause();
                            SerialExecutor.getExecutor().gameExiting = false;
                        } else if (Utility.networkMonitor != null) {
                            Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                        }
                    	response = null;
                    }
                }else{
                    // Anything other than an I/O or JSON syntax error ends the loop at once.
                    throw new RuntimeException(ex);
                }
            }
       } while(retry);
        return response;
    }

    /**
     * posts the batched request data to the server at url and parses its json response
     */
    public static GameBatchResponse parseBatchResponse(String url, GameServerNotifier notifier, String batchedUrlsData) {
        GameBatchResponse batchResponse;
        boolean retry;
        String jsonResponse = "";
        int retryCount = 0;
        do
        {
            retry = false;
            // Reset on each attempt so a result from an earlier try is not returned.
            batchResponse = null;
            try {
                if (url.contains(DIFF_REQ_TAG)) {
                    batchResponse = (GameBatchResponse) Utility.readFromUrlStream(url, batchedUrlsData, Utilities.userDataWrapperType);
                } else {
                    jsonResponse = Utility.readFromUrl(url, batchedUrlsData);
                    Log.d("KIWI_BACKEND", Thread.currentThread().getName() + " :: response for batch request:: " + " " + jsonResponse);
                    // Rewrites an old package-qualified class name in the reply so type names
                    // embedded in the JSON point at this package's GameResponse.
                    jsonResponse = jsonResponse.replaceAll("com.draviria.animaltown.backend.GameResponse", "com.draviria.backend.GameResponse");

                    // Parse errors here are only logged; the null result then raises an
                    // IOException below and is retried.
                    try{
                        batchResponse = JsonWrapper.getInstance().fromJson(jsonResponse, GameBatchResponse.class);
                    }catch (Exception e){
                                AndroidCustomLogger.getInstance().log("Failed Url batch data : " + batchedUrlsData);
                                AndroidCustomLogger.getInstance().log("jsonResponse : " + jsonResponse);
                    }
                }
                // && binds first: any null result fails, while a missing gameResponses fails only
                // for diff URLs. A non-diff reply without gameResponses is returned, and
                // takeBatchActionWithUrl then fails every request.
                if (batchResponse == null || url.contains("diff") && batchResponse.gameResponses == null){
                    throw new IOException("The response from server could not be parsed");
                }
            } catch (Exception ex) {
                if(ex instanceof IOException || ex instanceof JsonSyntaxException){
                    Log.d("GAME_SERVER", "Could not get proper response from server for batch - " + batchedUrlsData);
                    if(ex instanceof JsonSyntaxException) {
                                    AndroidCustomLogger.getInstance().log("Failed Url batch data : " + batchedUrlsData);
                                    AndroidCustomLogger.getInstance().log("jsonResponse : " + jsonResponse);
                    }

                    if(retryCount < 2){
                        retry = true;
                        retryCount ++;
                        Log.e("GAME_SERVER","Notifier is not able to handle the server exception - Will Retry");
                        try {
                            Thread.sleep(Config.RETRY_INTERVAL);
                        } catch (InterruptedException e) { }
                    } else {
                        // Unlike parseResponse, the monitor is told of the error even when the
                        // game is exiting, and the pause comes after it.
                        if (Utility.networkMonitor != null) {
                            Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                        }
                        if (SerialExecutor.getExecutor().gameExiting) {
                            Log.e("KIWI_BACKEND", Thread.currentThread().getName() + " :: Got improper response - pausing the thread ");
                            SerialExecutor.getExecutor().pause();
                            Log.d("GAME_SERVER", "game resumed after an improper response for " + batchedUrlsData);
                            Log.e("GAME_SERVER", "But the previous URL will not be retried");
                            SerialExecutor.getExecutor().gameExiting = false;
                        }
                    }
                }else{
                    throw new RuntimeException(ex);
                }
            }
        } while(retry);
        // After retries run out this is null, or for a diff URL an object whose gameResponses is
        // null; callers must check both.
        return batchResponse;
    }

    /**
     * notifies the notifier that a game server request has failed
     * @throws GameServerException if the notifier is null
     */
    public static void notifyFailure(GameServerNotifier notifier) throws GameServerException {
        //throw exception
        if(notifier == null) {
            Log.d("KIWI_PROFILER", "not able to notify the notifier about server response FAILURE - notifier is null");
            throw new GameServerException("Notifier is null");
        }
        notifier.onGameServerRequestFailure();
    }

    /**
     * notifies the notifier that a game server request has succeeded
     */
    public static void notifySuccess(GameServerNotifier notifier, GameResponse response) {
        //send the response to listener
        if(notifier != null) {
            notifier.onGameServerResponse(response);
        } else {
            // response must be non-null here, because the log message calls its toString().
            Log.d("KIWI_PROFILER", "not able to notify the notifier about server response SUCCESS - notifier is null - response - " + response.toString());
        }
    }

}
