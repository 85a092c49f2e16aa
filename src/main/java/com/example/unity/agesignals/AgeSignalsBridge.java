/*
 * Forwards age-signal checks and access requests from Unity to an AgeSignalsManager and reports
 * each outcome as a JSON string through UnityPlayer.UnitySendMessage to one receiver object.
 * initialize must run first to store the Activity and create the real manager. enableFakeMode
 * installs a FakeAgeSignalsManager, which then takes priority, and the setNext methods preload the
 * fake's next result or exception. Each request method picks a manager, attaches listeners, and
 * the handlers either serialize the result or map the exception to an error code and message. A
 * failed fake setup is held in pendingFakeSetupError and blocks later requests until a later setup
 * call succeeds or fake mode is toggled.
 */
package com.example.unity.agesignals;

import android.app.Activity;

import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AgeSignalsBridge - Java bridge class for communicating with Unity C#
 */
public class AgeSignalsBridge {

    /**
     * Used only as the log tag for the fake-setup methods, whose failures are logged rather than
     * sent to Unity.
     */
    private static final String TAG = "AgeSignals";
    /**
     * UnitySendMessage dispatches by name, so this GameObject name and the method names below must
     * match the receiving Unity object exactly or messages are dropped.
     */
    private static final String CALLBACK_OBJECT = "AgeSignalsReceiver";
    private static final String METHOD_SUCCESS = "OnAgeSignalsSuccess";
    private static final String METHOD_ERROR = "OnAgeSignalsError";
    private static final String METHOD_ACCESS_SUCCESS = "OnAgeSignalsAccessSuccess";
    
    /**
     * Set only by a successful initialize; requestAgeSignalsAccess needs it to build its request.
     */
    private Activity activity;
    private AgeSignalsManager manager;
    /**
     * Non-null means fake mode is on, and both request methods use this instead of the real
     * manager.
     */
    private FakeAgeSignalsManager fakeManager;
    /**
     * Message from the last failed setNext call; while non-null, both request methods report it as
     * a -100 error instead of contacting any manager, and reporting does not clear it.
     */
    private String pendingFakeSetupError;
    
    /**
     * 渡されたActivityを保持し、AgeSignalsManagerを作成します。
     * 
     * @param activity 呼び出し元のActivity
     */
    public void initialize(Activity activity) {
        // A null Activity is reported to Unity and leaves any previously stored Activity and
        // manager in place.
        if (activity == null) {
            sendError(-100, "Activity is null in initialize");
            return;
        }
        
        this.activity = activity;
        
        // Calling initialize again replaces the real manager; an enabled fake stays in front of
        // it.
        this.manager = AgeSignalsManagerFactory.create(activity);
    }
    
    // テスト用: フェイク例外をセット（コード指定）
    public void setNextAgeSignalsException(int code) {
        // Without fake mode the call is only logged, so Unity gets no error and
        // pendingFakeSetupError keeps its old value.
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake exception: call enableFakeMode() first");
            return;
        }
        try {
            fakeManager.setNextAgeSignalsException(new AgeSignalsException(code));
            // A successful setup clears an earlier setup failure so the next request runs again.
            pendingFakeSetupError = null;
        } catch (Exception e) {
            // getMessage may be null, giving a message that ends in "null".
            pendingFakeSetupError = "Failed to set fake exception: " + e.getMessage();
            android.util.Log.e(TAG, pendingFakeSetupError);
        }
    }

    // テスト用: フェイク結果をセット（フィールド指定）
    public void setNextAgeSignalsResult(
        boolean hasAgeRangeSource,
        int ageRangeSourceCode,

        boolean hasAgeLower,
        int ageLower,

        boolean hasAgeUpper,
        int ageUpper,

        String installId,

        boolean hasSignificantChangeStatus,
        int significantChangeStatus,

        String approvalDateIso8601

    ) {
        // Same guard as the exception setter: logs only, no error reaches Unity.
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake result: call enableFakeMode() first");
            return;
        }
        try {
            // Each has flag carries presence because the ints cannot be null; a false flag passes
            // null to the builder. For example hasAgeLower=false with ageLower=13 ignores the 13.
            Integer ageRangeSource = hasAgeRangeSource ? Integer.valueOf(ageRangeSourceCode) : null;
            Integer ageLowerVal = hasAgeLower ? Integer.valueOf(ageLower) : null;
            Integer ageUpperVal = hasAgeUpper ? Integer.valueOf(ageUpper) : null;
            // A null or empty install ID is passed to the builder as null.
            String installIdVal = (installId == null || installId.isEmpty()) ? null : installId;
            Integer significantVal = hasSignificantChangeStatus ? Integer.valueOf(significantChangeStatus) : null;
            // A malformed date throws ParseException, which the catch below turns into a pending
            // setup error.
            Date approvalDate = (approvalDateIso8601 != null && !approvalDateIso8601.isEmpty())
                ? parseApprovalDate(approvalDateIso8601)
                : null;

            AgeSignalsResult result = AgeSignalsResult.builder()
                .setAgeRangeSource(ageRangeSource)
                .setAgeLower(ageLowerVal)
                .setAgeUpper(ageUpperVal)
                .setSignificantChangeApprovalDate(approvalDate)
                .setSignificantChangeStatus(significantVal)
                .setInstallId(installIdVal)
                .build();
            // The fake keeps only the latest configured outcome.
            fakeManager.setNextAgeSignalsResult(result);
            pendingFakeSetupError = null;
        } catch (Exception e) {
            pendingFakeSetupError = "Failed to set fake result: " + e.getMessage();
            android.util.Log.e(TAG, pendingFakeSetupError);
        }
    }

    /**
     * Reads Age Signals using AgeSignalsManager.
     */
    public void checkAgeSignals() {

        // A failed fake setup is reported here instead of silently running with the previous
        // outcome.
        if (pendingFakeSetupError != null) {
            sendError(-100, pendingFakeSetupError);
            return;
        }

        // フェイクモードが有効な場合はフェイクマネージャーを使用
        AgeSignalsManager manager = (fakeManager != null) ? fakeManager : this.manager;
        // Null when fake mode is off and initialize never succeeded.
        if (manager == null) {
            sendError(-100, "AgeSignalsManager is not initialized. Call initialize() first.");
            return;
        }
        
        // Read age signals
        manager.checkAgeSignals(
            AgeSignalsRequest.builder().build()
        )
            .addOnSuccessListener(this::handleCheckResult)
            .addOnFailureListener(this::handleCheckError);
    }
    
    /**
     * Requests the Age Signals access status.
     */
    public void requestAgeSignalsAccess() {

        if (pendingFakeSetupError != null) {
            sendError(-100, pendingFakeSetupError);
            return;
        }

        // フェイクモードが有効な場合はフェイクマネージャーを使用
        AgeSignalsManager manager = (fakeManager != null) ? fakeManager : this.manager;
        if (manager == null) {
            sendError(-100, "AgeSignalsManager is not initialized. Call initialize() first.");
            return;
        }
        
        // In fake mode a manager exists even without initialize, so the Activity is checked
        // separately here.
        if (activity == null) {
            sendError(-100, "Activity is null. Call initialize() with a valid Activity first.");
            return;
        }
        
        // Check age signals access status
        manager.requestAgeSignalsAccess(
            AgeSignalsAccessRequest.builder().setActivity(activity).build()
        )
            .addOnSuccessListener(this::handleAccessResult)
            .addOnFailureListener(this::handleAccessError);
    }
    
    /**
     * Handles successful check result.
     */
    private void handleCheckResult(AgeSignalsResult result) {
        // A serialization failure becomes a -100 error, so Unity receives exactly one message per
        // request.
        try {
            String resultJson = resultToJson(result);
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, METHOD_SUCCESS, resultJson);
        } catch (JSONException e) {
            sendError(-100, "Failed to serialize result: " + e.getMessage());
        }
    }
    
    /**
     * Handles check error.
     */
    private void handleCheckError(Exception e) {
        int errorCode = -100;
        // A null exception message is replaced so the JSON message field is never empty.
        String message = e.getMessage() != null ? e.getMessage() : "Unknown error";
        
        // Only AgeSignalsException errors keep their own code and unprefixed message; everything
        // else gets -100 and an "Unexpected error: " prefix.
        if (e instanceof AgeSignalsException) {
            AgeSignalsException error = (AgeSignalsException) e;
            // The code set on the exception is passed through unchanged, so a fake exception
            // created with code N arrives in Unity as errorCode N; a RuntimeException("boom")
            // instead yields -100 and "Unexpected error: boom".
            errorCode = error.getErrorCode();
        } else {
            message = "Unexpected error: " + message;
        }
        
        sendError(errorCode, message);
    }
    
    /**
     * Handles successful age signals access result.
     */
    private void handleAccessResult(AgeSignalsAccessResult resultInfo) {
        try {
            String resultJson = accessResultToJson(resultInfo);
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, METHOD_ACCESS_SUCCESS, resultJson);
        } catch (JSONException e) {
            sendError(-100, "Failed to serialize access result: " + e.getMessage());
        }
    }
    
    /**
     * Handles age signals access request error.
     */
    private void handleAccessError(Exception e) {
        // Maps failures exactly like handleCheckError, so Unity reads both kinds of error the same
        // way.
        int errorCode = -100;
        String message = e.getMessage() != null ? e.getMessage() : "Unknown error";
        
        if (e instanceof AgeSignalsException) {
            AgeSignalsException error = (AgeSignalsException) e;
            errorCode = error.getErrorCode();
        } else {
            message = "Unexpected error: " + message;
        }
        
        sendError(errorCode, message);
    }
    
    /**
     * AgeSignalsAccessResultInfoをJSON文字列に変換します。
     */
    private String accessResultToJson(AgeSignalsAccessResult resultInfo) throws JSONException {
        JSONObject json = new JSONObject();

        // The status is the only serialized field; the has flag lets the receiver tell an absent
        // status from any numeric value.
        Integer ageSignalsStatus = resultInfo.ageSignalsStatus();
        if (ageSignalsStatus != null) {
            json.put("hasAgeSignalsStatus", true);
            json.put("ageSignalsStatus", ageSignalsStatus);
        } else {
            json.put("hasAgeSignalsStatus", false);
        }
        
        return json.toString();
    }

    /**
     * Serializes AgeSignalsResult to JSON string.
     */
    private String resultToJson(AgeSignalsResult result) throws JSONException {
        // For each Integer field a has flag is always written and the value key only when present,
        // so readers must check the flag before reading the value.
        JSONObject json = new JSONObject();

        // ageRangeSource
        Integer ageRangeSource = result.ageRangeSource();
        if (ageRangeSource != null) {
            json.put("hasAgeRangeSource", true);
            json.put("ageRangeSource", ageRangeSource);
        } else {
            json.put("hasAgeRangeSource", false);
        }
        
        // ageLower
        Integer ageLower = result.ageLower();
        if (ageLower != null) {
            json.put("hasAgeLower", true);
            json.put("ageLower", ageLower);
        } else {
            json.put("hasAgeLower", false);
        }
        
        // ageUpper
        Integer ageUpper = result.ageUpper();
        if (ageUpper != null) {
            json.put("hasAgeUpper", true);
            json.put("ageUpper", ageUpper);
        } else {
            json.put("hasAgeUpper", false);
        }

        // installId
        String installId = result.installId();
        // No has flag here; org.json's put with a null value stores no key, so a missing installId
        // key means null.
        json.put("installId", installId);

        // significantChangeStatus
        Integer significantChangeStatus = result.significantChangeStatus();
        if (significantChangeStatus != null) {
            json.put("hasSignificantChangeStatus", true);
            json.put("significantChangeStatus", significantChangeStatus);
        } else {
            json.put("hasSignificantChangeStatus", false);
        }
        
        // Optional fields
        // Date
        Date date = result.significantChangeApprovalDate();
        // The date key is omitted when absent and has no has flag.
        if (date != null) {
            // Convert Date to ISO8601 string
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateStr = sdf.format(date);
            json.put("significantChangeApprovalDateIso8601", dateStr);
        }
        
        return json.toString();
    }
    
    /**
     * Converts the ISO 8601 text given to setNextAgeSignalsResult into a Date, accepting only the
     * UTC form ending in Z.
     */
    private static Date parseApprovalDate(String dateString) throws ParseException {
        // Fractional seconds right before the Z are removed, so "T10:00:00.123Z" becomes
        // "T10:00:00Z"; offsets such as "+09:00" are not rewritten and fail to parse.
        dateString = dateString.replaceAll("(\\.\\d+)(Z)$", "$2");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing makes out-of-range fields such as month 13 throw instead of rolling into
        // the next year.
        sdf.setLenient(false);
        return sdf.parse(dateString);
    }
    
    /**
     * Sends error to Unity.
     */
    private void sendError(int errorCode, String message) {
        // Builds the payload {"errorCode", "message"} sent to the error method used by every
        // failure path.
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("errorCode", errorCode);
            errorJson.put("message", message);
            String errorStr = errorJson.toString();
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, METHOD_ERROR, errorStr);
        } catch (JSONException e) {
            // Fixed JSON literal so Unity still receives a parseable error if building the object
            // fails.
            String fallbackJson = "{\"errorCode\": -100, \"message\": \"Internal JSON Error\"}";
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, METHOD_ERROR, fallbackJson);
        }
    }

    public void enableFakeMode() {
        // Enabling again keeps the current fake and its configured outcomes, and leaves any
        // pending setup error in place.
        if (fakeManager != null) return;
        fakeManager = new FakeAgeSignalsManager();
        pendingFakeSetupError = null;
    }

    public void disableFakeMode() {
        // Configured fake outcomes are discarded; enabling again starts from a new fake manager.
        fakeManager = null;
        pendingFakeSetupError = null;
    }

    public boolean isFakeMode() {
        return fakeManager != null;
    }

    // テスト用: フェイク例外をセット（コード指定）
    public void setNextAgeSignalsAccessException(int code) {
        // Same guard as the other setters: logs only when fake mode is off.
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake access exception: call enableFakeMode() first");
            return;
        }
        try {
            // Uses the fake's access-specific setter, so it does not affect the outcome configured
            // for checkAgeSignals.
            fakeManager.setNextRequestAgeSignalsAccessException(new AgeSignalsException(code));
            pendingFakeSetupError = null;
        } catch (Exception e) {
            pendingFakeSetupError = "Failed to set fake access exception: " + e.getMessage();
            android.util.Log.e(TAG, pendingFakeSetupError);
        }
    }

    // テスト用: フェイク結果をセット（フィールド指定）
    public void setNextAgeSignalsAccessResult(
        int ageSignalsStatus
    ) {
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake access result: call enableFakeMode() first");
            return;
        }
        try {
            // The status is always passed to the builder; this method offers no way to configure
            // an absent status.
            AgeSignalsAccessResult ageSignalsAccessResult = AgeSignalsAccessResult.builder()
                .setAgeSignalsStatus(ageSignalsStatus)
                .build();
            fakeManager.setNextAgeSignalsAccessResult(ageSignalsAccessResult);
            pendingFakeSetupError = null;
        } catch (Exception e) {
            pendingFakeSetupError = "Failed to set fake access result: " + e.getMessage();
            android.util.Log.e(TAG, pendingFakeSetupError);
        }
    }
}
