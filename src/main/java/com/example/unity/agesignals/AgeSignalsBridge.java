package com.example.unity.agesignals;

import R1.y_2;

import W1.b_2;
import W1.c_2;
import W1.d_2;
import W1.g_2;
import W1.h_2;
import W1.i_2;
import W1.j_2;

import Y1.a_2;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import d0.f_2;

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

    private static final String TAG = "AgeSignals";
    /**
     * UnitySendMessage addresses a GameObject by this name; the scene must contain one with
     * matching method names.
     */
    private static final String CALLBACK_OBJECT = "AgeSignalsReceiver";
    private static final String METHOD_SUCCESS = "OnAgeSignalsSuccess";
    private static final String METHOD_ERROR = "OnAgeSignalsError";
    private static final String METHOD_ACCESS_SUCCESS = "OnAgeSignalsAccessSuccess";
    
    private Activity activity;
    private c_2 manager;
    private a_2 fakeManager;
    private String pendingFakeSetupError;
    
    /**
     * 渡されたActivityを保持し、AgeSignalsManagerを作成します。
     * 
     * @param activity 呼び出し元のActivity
     */
    public void initialize(Activity activity) {
        if (activity == null) {
            // The previous activity and manager, if any, are kept.
            sendError(-100, "Activity is null in initialize");
            return;
        }
        
        this.activity = activity;
        
        g_2 applicationContext = new g_2(activity);
        this.manager = new f_2(applicationContext, 15);
    }
    
    // テスト用: フェイク例外をセット（コード指定）
    public void setNextAgeSignalsException(int code) {
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake exception: call enableFakeMode() first");
            return;
        }
        try {
            fakeManager.a = new b_2(code);
            fakeManager.b = null;
            pendingFakeSetupError = null;
        } catch (Exception e) {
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
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake result: call enableFakeMode() first");
            return;
        }
        try {
            // Unity passes primitives, so each has-flag decides whether the paired value becomes
            // null.
            Integer ageRangeSource = hasAgeRangeSource ? Integer.valueOf(ageRangeSourceCode) : null;
            Integer ageLowerVal = hasAgeLower ? Integer.valueOf(ageLower) : null;
            Integer ageUpperVal = hasAgeUpper ? Integer.valueOf(ageUpper) : null;
            // An empty installId is treated the same as null.
            String installIdVal = (installId == null || installId.isEmpty()) ? null : installId;
            Integer significantVal = hasSignificantChangeStatus ? Integer.valueOf(significantChangeStatus) : null;
            // A parse failure throws into the catch below and becomes pendingFakeSetupError.
            Date approvalDate = (approvalDateIso8601 != null && !approvalDateIso8601.isEmpty())
                ? parseApprovalDate(approvalDateIso8601)
                : null;

            j_2 result = new j_2(
                ageRangeSource,
                ageLowerVal,
                ageUpperVal,
                approvalDate,
                significantVal,
                installIdVal
            );
            // Clearing the other field keeps only the latest configured outcome.
            fakeManager.a = null;
            fakeManager.b = result;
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

        // A failed fake setup is reported here instead of running the read, so a test never
        // silently gets a stale outcome; any later successful setter call clears it.
        if (pendingFakeSetupError != null) {
            sendError(-100, pendingFakeSetupError);
            return;
        }

        // フェイクモードが有効な場合はフェイクマネージャーを使用
        c_2 manager = (fakeManager != null) ? fakeManager : this.manager;
        if (manager == null) {
            sendError(-100, "AgeSignalsManager is not initialized. Call initialize() first.");
            return;
        }
        
        // Read age signals
        manager.j(
            new y_2(26)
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
        c_2 manager = (fakeManager != null) ? fakeManager : this.manager;
        if (manager == null) {
            sendError(-100, "AgeSignalsManager is not initialized. Call initialize() first.");
            return;
        }
        
        // The activity is still required in fake mode, unlike checkAgeSignals().
        if (activity == null) {
            sendError(-100, "Activity is null. Call initialize() with a valid Activity first.");
            return;
        }
        
        // Check age signals access status
        manager.b(
            new h_2(activity)
        )
            .addOnSuccessListener(this::handleAccessResult)
            .addOnFailureListener(this::handleRequestError);
    }
    
    /**
     * Handles successful check result.
     */
    private void handleCheckResult(d_2 result) {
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
        String message = e.getMessage() != null ? e.getMessage() : "Unknown error";
        
        // Only b_2 errors keep their own code and unprefixed message; everything else gets -100
        // and an "Unexpected error: " prefix.
        if (e instanceof b_2) {
            b_2 error = (b_2) e;
            errorCode = error.getErrorCode();
        } else {
            message = "Unexpected error: " + message;
        }
        
        sendError(errorCode, message);
    }
    
    /**
     * Handles successful age signals access result.
     */
    private void handleAccessResult(W1.a_2 resultInfo) {
        try {
            String resultJson = accessResultToJson(resultInfo);
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, METHOD_ACCESS_SUCCESS, resultJson);
        } catch (JSONException e) {
            sendError(-100, "Failed to serialize access result: " + e.getMessage());
        }
    }
    
    /**
     * Handles age signals request error.
     */
    private void handleRequestError(Exception e) {
        int errorCode = -100;
        String message = e.getMessage() != null ? e.getMessage() : "Unknown error";
        
        if (e instanceof b_2) {
            b_2 error = (b_2) e;
            errorCode = error.getErrorCode();
        } else {
            message = "Unexpected error: " + message;
        }
        
        sendError(errorCode, message);
    }
    
    /**
     * AgeSignalsAccessResultInfoをJSON文字列に変換します。
     */
    private String accessResultToJson(W1.a_2 resultInfo) throws JSONException {
        JSONObject json = new JSONObject();
        
        i_2 ageSignalsResultInfo = (i_2) resultInfo;

        Integer ageSignalsStatus = ageSignalsResultInfo.a;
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
    private String resultToJson(d_2 result) throws JSONException {
        JSONObject json = new JSONObject();

        // Every result passed here is expected to be a j_2; a ClassCastException is not caught by
        // the JSONException handler.
        j_2 ageSignalsResult = (j_2) result;

        // ageRangeSource
        Integer ageRangeSource = ageSignalsResult.a;
        if (ageRangeSource != null) {
            // Each has-flag lets the Unity side tell a missing value from zero, since the value
            // key is written only when present.
            json.put("hasAgeRangeSource", true);
            json.put("ageRangeSource", ageRangeSource);
        } else {
            json.put("hasAgeRangeSource", false);
        }
        
        // ageLower
        Integer ageLower = ageSignalsResult.b;
        if (ageLower != null) {
            json.put("hasAgeLower", true);
            json.put("ageLower", ageLower);
        } else {
            json.put("hasAgeLower", false);
        }
        
        // ageUpper
        Integer ageUpper = ageSignalsResult.c;
        if (ageUpper != null) {
            json.put("hasAgeUpper", true);
            json.put("ageUpper", ageUpper);
        } else {
            json.put("hasAgeUpper", false);
        }

        // installId
        String installId = ageSignalsResult.f;
        // JSONObject.put with a null value removes the key, so "installId" is simply absent when
        // null and has no has-flag.
        json.put("installId", installId);

        // significantChangeStatus
        Integer significantChangeStatus = ageSignalsResult.e;
        if (significantChangeStatus != null) {
            json.put("hasSignificantChangeStatus", true);
            json.put("significantChangeStatus", significantChangeStatus);
        } else {
            json.put("hasSignificantChangeStatus", false);
        }
        
        // Optional fields
        // Date
        Date date = ageSignalsResult.d;
        // The approval date is likewise omitted when null, with no has-flag.
        if (date != null) {
            // Convert Date to ISO8601 string
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // UTC makes the literal 'Z' accurate; the output drops fractional seconds, matching
            // what parseApprovalDate accepts.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateStr = sdf.format(date);
            json.put("significantChangeApprovalDateIso8601", dateStr);
        }
        
        return json.toString();
    }
    
    private static Date parseApprovalDate(String dateString) throws ParseException {
        // Fractional seconds are stripped before a trailing Z, so "...T10:20:30.123Z" becomes
        // "...T10:20:30Z"; only a literal Z is accepted, and an offset such as +09:00 fails to
        // parse.
        dateString = dateString.replaceAll("(\\.\\d+)(Z)$", "$2");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient(false);
        return sdf.parse(dateString);
    }
    
    /**
     * Sends error to Unity.
     */
    private void sendError(int errorCode, String message) {
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("errorCode", errorCode);
            errorJson.put("message", message);
            String errorStr = errorJson.toString();
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, METHOD_ERROR, errorStr);
        } catch (JSONException e) {
            // A literal string is used so an error still reaches Unity even when building the JSON
            // fails.
            String fallbackJson = "{\"errorCode\": -100, \"message\": \"Internal JSON Error\"}";
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, METHOD_ERROR, fallbackJson);
        }
    }

    public void enableFakeMode() {
        // Repeated calls keep the existing fake and its configured outcomes, and do not clear a
        // pending setup error.
        if (fakeManager != null) return;
        fakeManager = new a_2();
        pendingFakeSetupError = null;
    }

    public void disableFakeMode() {
        // Configured fake outcomes are discarded; enabling again starts from a new a_2.
        fakeManager = null;
        pendingFakeSetupError = null;
    }

    public boolean isFakeMode() {
        return fakeManager != null;
    }

    // テスト用: フェイク例外をセット（コード指定）
    public void setNextAgeSignalsAccessException(int code) {
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake access exception: call enableFakeMode() first");
            return;
        }
        try {
            fakeManager.c = new b_2(code);
            fakeManager.d = null;
            pendingFakeSetupError = null;
        } catch (Exception e) {
            pendingFakeSetupError = "Failed to set fake access exception: " + e.getMessage();
            android.util.Log.e(TAG, pendingFakeSetupError);
        }
    }

    // テスト用: フェイク結果をセット（フィールド指定）
    public void setNextAgeSignalsAccessResult(
        int ageRange
    ) {
        if (fakeManager == null) {
            android.util.Log.e(TAG, "Cannot set fake access result: call enableFakeMode() first");
            return;
        }
        try {
            // This setter always supplies a status, so the fake access result always reports
            // hasAgeSignalsStatus true.
            Integer ageRangeVal = ageRange;
            i_2 ageSignalsAccessResult = new i_2(ageRangeVal);
            fakeManager.c = null;
            fakeManager.d = ageSignalsAccessResult;
            pendingFakeSetupError = null;
        } catch (Exception e) {
            pendingFakeSetupError = "Failed to set fake access result: " + e.getMessage();
            android.util.Log.e(TAG, pendingFakeSetupError);
        }
    }
}
