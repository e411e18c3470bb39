/*
 * Abstract native end of a JSON message bridge. onCSharpCall parses a message carrying cmd and an
 * optional args string, then dispatches it to a handler. Replies go through callJs, which wraps a
 * command name and a JSON string into a new message for AppActivity.callCSharp. onCreate must run
 * first because it stores the activity, context and PackageManager that the helpers use. Package
 * info, install and unknown-command replies are built here; the other commands and all lifecycle
 * hooks are left to subclasses.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import androidx.core.content.FileProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本接口用于C#语言调用Java语言，然后C#语言调用原生接口。
 */
public abstract class SdkAdapter
{

    /**
     * upa, context and pManager stay null until onCreate. Calling callJs or a package helper
     * before then throws NullPointerException.
     */
    private AppActivity upa = null;
    private Context context = null;
    private PackageManager pManager = null;
    private String LOG_TAG = "SdkAdapter";

    /**
     * A missing apkPath is only printed, and the intent is still started with an empty path, as it
     * is when the command has no args. The reply reports isSuccess "1" once startActivity returns,
     * without waiting for the install.
     */
    private void doSdkInstall(JSONObject objJson)
    {
        String apkPath = "";
        try {
            apkPath = objJson != null ? objJson.getString("apkPath") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // GRANT_READ_URI_PERMISSION lets the app that receives the intent read the content URI
        // given as its data.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A file:// URI may not leave the app from Android 7 on; the manifest's FileProvider shares it.
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // If no activity handles the intent, startActivity throws and the reply below is skipped.
        context.startActivity(installIntent);

        JSONObject embedOnj = new JSONObject();
        try {
            embedOnj.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs("doSdkInstall", embedOnj.toString());
    }

    /**
     * Ignores objJson. It replies with five string fields; any value that could not be read is
     * sent as "". sysInfo is itself JSON text, so it arrives as a string inside args rather than
     * as a nested object.
     */
    private void doSdkPkgInfo(JSONObject objJson)
    {
        String appName = getApplicationName();
        String pkgName = getPackageName();
        String verName = getVersionName();
        String verCode = getVersionCode();
        String sysInfo = getSysInfo();

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("appName", appName);
            sendData.put("pkgName", pkgName);
            sendData.put("verName", verName);
            sendData.put("verCode", verCode);
            sendData.put("sysInfo", sysInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs("doSdkPkgInfo", sendData.toString());
    }

    private String getApplicationName()
    {
        String strRet = "";

        try{
            // loadLabel falls back to the package name when the application sets no label.
            strRet = context.getApplicationInfo().loadLabel(this.pManager).toString();
        }catch (Exception e) {
            Log.e(LOG_TAG,"Exception",e);
        }

        return strRet;
    }

    private String getPackageName()
    {
        String strRet = "";

        try{
            strRet = context.getPackageName();
        }catch (Exception e) {
            Log.e(LOG_TAG,"Exception",e);
        }

        return strRet;
    }

    private String getSysInfo()
    {
        // For MODEL "M1", BRAND "b" and MANUFACTURER "Mk", this gives "M1_IN_b_BY_Mk".
        String deviceModel = Build.MODEL+"_IN_"+Build.BRAND+"_BY_"+Build.MANUFACTURER;
        String systemVersion = Build.VERSION.RELEASE;

        // idfa is always sent as an empty string.
        String idfa = "";
        String uuid = uuidGetString(context);

        JSONObject sendData = new JSONObject();
        try {
            sendData.put("deviceModel", deviceModel);
            sendData.put("systemVersion", systemVersion);
            sendData.put("idfa", idfa);
            sendData.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendData.toString();
    }

    private String getVersionCode()
    {
        String strRet = "";

        try{
            // The int code becomes decimal text, so 12 becomes "12". If the package lookup fails,
            // the result is "".
            strRet = String.valueOf(this.pManager.getPackageInfo(getPackageName(), 0).versionCode);
            if( TextUtils.isEmpty(strRet) )
            {
                strRet = "";
            }
        }catch (Exception e)
        {
            Log.e(LOG_TAG,"Exception",e);
        }

        return strRet;
    }

    private String getVersionName()
    {
        String strRet = "";

        try{
            // versionName is null when the package declares none. isEmpty treats null as empty, so
            // "" is returned instead of null.
            strRet = this.pManager.getPackageInfo(getPackageName(), 0).versionName;
            if( TextUtils.isEmpty(strRet) )
            {
                strRet = "";
            }
        }catch (Exception e)
        {
            Log.e(LOG_TAG,"Exception",e);
        }

        return strRet;
    }


    /**
     * Cached identifier. "" means not read yet, so after a failed or empty read the file is tried
     * again on the next call.
     */
    private String sUUID = "";

    /**
     * Reads an identifier from a file at the root of external storage, first creating the file
     * with a random UUID if it is absent. Any storage or permission failure returns "" and leaves
     * the cache empty.
     */
    private String uuidGetString(Context context) {
        if (sUUID.equals("")) {
            try {
                File xmlFile = new File(Environment.getExternalStorageDirectory(), "tencent_keychain");
                if (!xmlFile.exists()) {
                    uuidWriteFile(xmlFile);
                }
                sUUID = uuidReadFile(xmlFile);
            } catch (Exception e) {
                return "";
            }
        }

        return sUUID;
    }

    /**
     * Returns the whole file decoded with the platform default charset, with no trimming. A file
     * created below gives a 36-character UUID string.
     */
    private String uuidReadFile(File xmlFile) throws IOException {
        String result;
        RandomAccessFile raf = new RandomAccessFile(xmlFile, "r");
        byte[] buffer = new byte[(int)raf.length()];
        raf.readFully(buffer);
        raf.close();
        result = new String(buffer);
        return result;
    }

    /**
     * Writes the hyphenated text of a random UUID. It runs only when the file is missing, so no
     * existing identifier is replaced.
     */
    private void uuidWriteFile(File xmlFile) throws IOException {
        String result;
        UUID uuid = UUID.randomUUID();
        result = uuid.toString();

        FileOutputStream os = new FileOutputStream(xmlFile);
        os.write(result.getBytes());
        os.close();
    }

    /**
     * C#语言调用Java语言时，可使用本接口，同时可自行传送参数。
     */
    public void onCSharpCall(String message)
    {
        // A message looks like {"cmd":"doSdkPkgInfo","args":""}. A missing cmd or malformed JSON
        // throws JSONException, which is only printed, so no reply is sent.
        try {
            JSONObject jsonObject = new JSONObject(message);

            String cmdName = jsonObject.getString("cmd");

            Log.d("SdkAdapter","收到传信onCSharpCall:"+message);

            JSONObject objJson = null;

            // getString also turns a nested args object into its JSON text, so both forms parse.
            // An empty or missing args leaves objJson null for the handler.
            if( jsonObject.has("args" ) )
            {
                String jsonStr = jsonObject.getString("args");
                if( jsonStr.length() > 0 )
                {
                    objJson = new JSONObject(jsonStr);
                }
            }

            // Command names are matched exactly and case-sensitively. Exceptions other than
            // JSONException thrown by a handler propagate to the caller.
            if( cmdName.equals("doSdkParams") )
            {
                this.doSdkParams(objJson);
            }
            else if( cmdName.equals("doSdkInit") )
            {
                this.doSdkInit(objJson);
            }
            else if( cmdName.equals("doSdkLogin") )
            {
                this.doSdkLogin(objJson);
            }
            else if( cmdName.equals("doSdkLogout") )
            {
                this.doSdkLogout(objJson);
            }
            else if( cmdName.equals("doSdkPay") )
            {
                this.doSdkPay(objJson);
            }
            else if( cmdName.equals("doSdkSubmit") )
            {
                this.doSdkSubmit(objJson);
            }
            else if( cmdName.equals("doSdkExtra") )
            {
                this.doSdkExtra(objJson);
            }
            else if( cmdName.equals("doSdkPkgInfo") )
            {
                this.doSdkPkgInfo(objJson);
            }
            else if( cmdName.equals("doSdkInstall") )
            {
                this.doSdkInstall(objJson);
            }
            else if( cmdName.equals("doSdkGameExit") )
            {
                this.doSdkGameExit();
            }
            else
            {
                // An unknown command is answered under its own cmd name with an errmsg, so the
                // sender still gets a reply.
                callJsFailed( cmdName, "未定义的接口名称，调用Native接口失败。" );
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handlers that onCSharpCall dispatches to. Each receives objJson, which is null when args is
     * missing or empty.
     */
    public abstract void doSdkParams(JSONObject objJson);

    public abstract void doSdkInit(JSONObject objJson);

    public abstract void doSdkLogin(JSONObject objJson);

    public abstract void doSdkLogout(JSONObject objJson);

    public abstract void doSdkPay(JSONObject objJson);

    public abstract void doSdkSubmit(JSONObject objJson);

    public abstract void doSdkExtra(JSONObject objJson);

    public abstract void doSdkGameExit();


    
    public void onCreate(Context context, Bundle savedInstanceState)
    {
        // The cast requires an AppActivity; any other Context throws ClassCastException here.
        this.upa = (AppActivity) context;
        this.context = context;
        this.pManager = this.context.getPackageManager();
    }

    /**
     * callJs("doSdkInstall", "{\"isSuccess\":\"1\"}") sends
     * {"cmd":"doSdkInstall","args":"{\"isSuccess\":\"1\"}"}. args stays a string, the same form
     * onCSharpCall reads.
     */
    protected void callJs(String method_name, String embed_string)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", method_name);
            jsonObject.put("args", embed_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        upa.callCSharp(jsonObject.toString());
    }

    /**
     * A failure reply whose args holds only errmsg, with no isSuccess field.
     */
    protected void callJsFailed( String method_name, String errmsg )
    {
        JSONObject embedOnj = new JSONObject();
        try {
            embedOnj.put("errmsg", errmsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs( method_name, embedOnj.toString() );
    }


    /**
     * Posts param (form text, sent as UTF-8) and returns the response body with line breaks
     * removed, read with the default charset. Any failure returns null, including error status
     * codes, since getInputStream throws for them. On the Android main thread the network call
     * throws, which also ends in null.
     */
    protected String  doHttpURLConnection( String url, String param )
    {
        String result = null;
        HttpURLConnection conn = null;
        InputStreamReader in = null;

        try {

            URL httpURL = new URL(url);
            conn = (HttpURLConnection)httpURL.openConnection();
            // 设置通用的请求属性
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Charset is only an extra request header; the body bytes are encoded by the getBytes
            // call below.
            conn.setRequestProperty("Charset", "utf-8");
            OutputStream out = conn.getOutputStream();
            // A null param throws NullPointerException here; it is caught below, so null is
            // returned. A null or malformed url ends the same way.
            out.write(param.getBytes("utf-8"));
            out.close();

            in = new InputStreamReader(conn.getInputStream() );
            BufferedReader buffer = new BufferedReader(in);
            String inputLine = null;
            StringBuffer resultBuffer = new StringBuffer();
            // A body of "ok\n1" comes back as "ok1".
            while ((inputLine = buffer.readLine()) != null) {
                resultBuffer.append(inputLine);
            }

            result = resultBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(conn != null){
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Sends an envSdkLogout message with isSuccess "1" without any incoming command. It is
     * protected, so subclasses decide when to send it.
     */
    protected void envSdkLogout()
    {
        JSONObject embedOnj = new JSONObject();
        try {
            embedOnj.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs("envSdkLogout", embedOnj.toString());
    }

    /**
     * Lifecycle, intent, result, permission and back-key hooks that each subclass must implement.
     * Nothing in this class calls them.
     */
    public abstract void onDestroy();

    public abstract void onRestart();
    public abstract void onStart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract boolean onKeyDownBack();
}
