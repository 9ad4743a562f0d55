/*
 * Stores the app's settings and saved objects in one private SharedPreferences file, reached
 * through a single process-wide instance. Plain values go straight through to the preferences,
 * while objects such as user, environment, app and size records are turned into JSON with Gson and
 * kept as strings under keys the caller chooses. Every writer goes through one shared editor and
 * applies at once, and every object reader gives back null when its key is missing or holds an
 * empty string.
 */
package cn.telvavia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.telvavia.app.data.UserInfo;
import cn.telvavia.app.model.DeriveAppInfo;
import cn.telvavia.app.model.MyEnvInfoBean;
import cn.telvavia.app.model.VmSizeInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceUtils {
    private SharedPreferences mSharedPreferences;
    private static volatile PreferenceUtils mInstance;
    /**
     * Made once in the constructor and reused by every setter, so each put is followed by its own
     * apply(), which commits in memory at once and writes to disk in the background.
     */
    private SharedPreferences.Editor mEditor;

    private PreferenceUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences("X8Box_App", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * The volatile field plus the second null check inside the lock make sure only one instance is
     * built even if two threads race here; the context passed on later calls is ignored.
     */
    public static PreferenceUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PreferenceUtils.class) {
                if (mInstance == null)
                    mInstance = new PreferenceUtils(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    public String getString(String key, String def) {
        return mSharedPreferences.getString(key, def);
    }

    public void setString(String key, String value) {
        mEditor.putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return mSharedPreferences.getInt(key, def);
    }

    public void setInt(String key, int value) {
        mEditor.putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // Only this one key is logged; the value is still stored the same way as any other key.
        if (key.equals("current_penetration_vm_show_1")){
            Log.e("TAG", "setBoolean: "+key+"value="+value );
        }
        mEditor.putBoolean(key, value).apply();
    }

    public  void setLong(String key,long value){
        mEditor.putLong(key,value).apply();
    }
    public long getLong(String key,long defValue){
        return mSharedPreferences.getLong(key,defValue);
    }


    public void setUserBean(String key, UserInfo user) {
        String type = user.getClass().getName();
        setString(key, new Gson().toJson(user));
    }
    //存储虚拟机ID列表
    public void setVmIds(String vmIds) {
        // The string is kept as given; getVmIds expects decimal ids separated by commas, such as
        // "3,7,12".
        setString("history_vm_id_list_key", vmIds);
    }
    //获取虚拟机ID列表
    public int [] getVmIds() {
        // An empty or missing value gives null rather than an empty array.
        String vmIds=  getString("history_vm_id_list_key", "");
        if (TextUtils.isEmpty(vmIds)){
          return null;
        }else {
             // For "3,7" the split gives ["3","7"] and the result is [3,7]; split drops trailing
             // empty pieces, so "3,7," also gives [3,7]. A piece that is not a whole number, such
             // as the empty first piece of ",3", makes parseInt throw NumberFormatException.
             if (vmIds.contains(",")){
                 String [] a_data=vmIds.split(",");
                 int [] data=new  int [a_data.length];
                 for (int i=0;i<a_data.length;i++){
                     Log.e("TAG", "getVmIds:---> "+a_data[i] );
                     data[i]=Integer.parseInt(a_data[i]);
                 }
                 return data;
             }else {
                // With no comma the whole string is one id, so "5" gives [5].
                int [] data={Integer.parseInt(vmIds)};
                 return data;
             }
        }




    }


    /**
     * The key must hold JSON written by setUserBean; a missing key gives null instead of an empty
     * object.
     */
    public UserInfo getUserBean(String key) {
        String result = getString(key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return new Gson().fromJson(result, UserInfo.class);
    }

    /**
     * Removes every key in the file, including the id list and all stored JSON, so every getter
     * afterwards returns its default or null.
     */
    public void clearAllData() {
        mEditor.clear().apply();
    }

    public void setGalroNix(String galronix, List<DeriveAppInfo> galroNix) {
        String vmInfo = new Gson().toJson(galroNix);
        Log.e("TAG", "setGalroNix:存储的数据格式--> "+galronix+"----------"+vmInfo );
        setString(galronix, vmInfo);
    }

    public List<DeriveAppInfo> getGalroNix(String galronix) {
        String result = getString(galronix, "");
        Log.e("TAG", "getGalroNix: 取出的数据格式"+result );
        if (TextUtils.isEmpty(result)){
            return null;
        }
        // fastjson splits the array, then each element is turned back into text and parsed by
        // Gson, so field mapping follows Gson rules just as in setGalroNix.
        JSONArray jsonArray=  JSON.parseArray(result);
        // A stored "[]" yields an empty list, not null; only a missing or empty string gives null.
        List<DeriveAppInfo> data=new ArrayList<>();
        for (int i=0;i<jsonArray.size();i++){
            Log.e("TAG", "getGalroNix:每个独立的数据--> "+jsonArray.get(i).toString() );
            data.add(new Gson().fromJson(jsonArray.get(i).toString(),DeriveAppInfo.class));
        }
        return data;
    }



    public void setVmApp(String vmid, DeriveAppInfo vmApp) {
        String vmInfo = new Gson().toJson(vmApp);
        setString(vmid, vmInfo);
    }

    public DeriveAppInfo getVmApp(String vmid) {
        String result = getString(vmid, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return new Gson().fromJson(result, DeriveAppInfo.class);
    }



    public void setEnvInfoBean(String envInfoKey, MyEnvInfoBean envInfoBean) {
        String type = envInfoBean.getClass().getName();
        setString(envInfoKey, new Gson().toJson(envInfoBean));

    }

    public MyEnvInfoBean getEnvInfoBean(String key) {
        String result = getString(key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return new Gson().fromJson(result, MyEnvInfoBean.class);
    }


    public void setVmSize(String vmSizeKey, VmSizeInfo value) {
        String result = new Gson().toJson(value);
        Log.e("TAG", "setVmSize:key= "+vmSizeKey+",value="+result );
        setString(vmSizeKey, result);
    }

    public VmSizeInfo getVmSize(String vmSizeKey) {
        String result= getString(vmSizeKey, "");
        Log.e("TAG", "getVmSize:key= "+vmSizeKey+",value="+result );
        // A key that is absent and one set to "" both give null here.
        if (TextUtils.isEmpty(result)) {
            return null;
        }else {
            VmSizeInfo vmSizeInfo=new Gson().fromJson(result, VmSizeInfo.class);
            return vmSizeInfo;
        }

    }


    public void saveListVmSize(String vmSizeKey, List<VmSizeInfo> value) {
        String result = new Gson().toJson(value);

        Log.e("TAG", "saveListVmSize:key= "+vmSizeKey+",value="+result );
        setString(vmSizeKey, result);
    }

    public List<VmSizeInfo> getListVmSize(String vmSizeKey) {
        String result= getString(vmSizeKey, "");
        Log.e("TAG", "getListVmSize:key= "+vmSizeKey+",value="+result );
        if (TextUtils.isEmpty(result)) {
            return null;
        }else {
             // The TypeToken keeps the element type that erasure would lose; with a plain
             // List.class Gson would fill the list with generic maps instead of VmSizeInfo
             // objects.
             Type listType = new TypeToken<List<VmSizeInfo>>() {}.getType();
             List<VmSizeInfo> vmSizeInfo = new Gson().fromJson(result, listType);
            return vmSizeInfo;
        }

    }

    public void removeKey(String key) {
          if(key.equals("current_penetration_vm_show_1")){
              Log.e("TAG", "removeKey: "+key );
          }
         // After removal, the getters for this key fall back to their defaults, or null for the
         // object readers.
         mEditor.remove(key).apply();
    }


}
