/*
 * Collects a name and phone number before a draw, checks them, remembers them and opens WebAct on
 * a server page built from them. onCreate loads the header image, refills the fields from the
 * "choujianguserinfo" preferences, hides the ID-card field and uses the MyApplication labels as
 * hints. Three preference files, spname, spuserphone and spusersfz, store past entries as keys
 * with empty values. The text watchers rebuild each field's suggestion list from those keys.
 * initls must run after the views and preference fields are assigned, because its listeners use
 * them.
 */
package com.example.choujiang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yiteng.MyApplication;
import com.example.yiteng.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import cyneno.cyneno_2;

public class choujianguser extends SwipeBackActivity{



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.choujianguserim);

        ImageView topimg=(ImageView) findViewById(R.id.titleimg);
        MyApplication.imageLoader.displayImage(MyApplication.choujiangtopimg,topimg,
                new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .bitmapConfig(Bitmap.Config.RGB_565).build());


        username=(AutoCompleteTextView) findViewById(R.id.username);
        userphone=(AutoCompleteTextView) findViewById(R.id.userphone);
        usersfz=(AutoCompleteTextView) findViewById(R.id.usersfz);
        btchoujiang=(Button) findViewById(R.id.btchoujiang);
        btn_left=(Button) findViewById(R.id.btn_left);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        username.setThreshold(1);
        userphone.setThreshold(1);
        usersfz.setThreshold(1);
        // Each of these files is used as a set: the entry is the key and the value is always
        // empty, so repeated entries collapse into one.
        spname = getSharedPreferences("spname", MODE_PRIVATE);// 获得Preferences
        spuserphone = getSharedPreferences("spuserphone", MODE_PRIVATE);// 获得Preferences
        spusersfz = getSharedPreferences("spusersfz", MODE_PRIVATE);// 获得Preferences
        initls();
        userInfo=getSharedPreferences("choujianguserinfo", MODE_PRIVATE);
        username.setText(userInfo.getString("name", ""));
        userphone.setText(userInfo.getString("phone", ""));
        // The ID-card field is hidden, and the submit check never reads it, though its text
        // watcher is still attached.
        usersfz.setVisibility(View.GONE);

        //设置提示
        username.setHint(MyApplication.choujiangf);
        userphone.setHint(MyApplication.choujiangs);

    }

    public void initls(){
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        btchoujiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A required length of -1 turns a check off. With choujiangfi = 11, a 10-character
                // name is rejected here before the phone is looked at.
                if(MyApplication.choujiangfi!=-1&&username.getText().toString().length()!=MyApplication.choujiangfi){
                    Toast.makeText(choujianguser.this, MyApplication.choujiangf +"输入有误", Toast.LENGTH_LONG).show();
                }else{
                 if(MyApplication.choujiangsi!=-1&&userphone.getText().toString().length()!=MyApplication.choujiangsi){
                    Toast.makeText(choujianguser.this, MyApplication.choujiangs +"输入有误", Toast.LENGTH_LONG).show();
                }else{
                        // With a positive required length, an empty field already fails the length
                        // check. This test only catches empties when a check is off or the
                        // required length is 0.
                        if(username.getText().toString().equals("")||userphone.getText().toString().equals("")){
                            Toast.makeText(choujianguser.this, "填写数据不能为空", Toast.LENGTH_LONG).show();
                        }else {
                            // commit writes synchronously, so the values are stored before the
                            // next screen opens and are refilled on the next visit.
                            SharedPreferences.Editor editor = userInfo.edit();// 获取编辑器
                            editor.putString("name",username.getText().toString());
                            editor.putString("phone",userphone.getText().toString());
                            editor.commit();
                            spname.edit().putString(username.getText().toString(), "").commit();
                            spuserphone.edit().putString(userphone.getText().toString(), "").commit();

                           Intent i=new Intent(choujianguser.this,WebAct.class);

                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            String deviceId = tm.getDeviceId();
                            // Name and number are escaped with Uri.encode. Choujiangimformation.id
                            // and the device ID are appended as they are.
                            i.putExtra("url","http://203.0.113.1:8014/laohuji.html?"+"Name="+Uri.encode(username.getText().toString())+"&Number="+Uri.encode(userphone.getText().toString())+"&APID="+ Choujiangimformation.id+"&PhoneAddress="+deviceId);
                        // The logged address uses the unescaped name and number, so it can differ
                        // from the one passed to WebAct.
                        Log.d("222", "http://203.0.113.1:8014/laohuji.html?" + "Name=" + username.getText().toString() + "&Number=" + userphone.getText().toString() + "&APID=" + Choujiangimformation.id + "&PhoneAddress=" + deviceId);
                           startActivity(i);
	                        // Clears the static flag on cyneno_2 once the web page has been
	                        // started.
	                        cyneno_2.isyaoing=false;
                           // Called right after startActivity, so this slide animation replaces
                           // the default transition into WebAct.
                           overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        }
                    }
                }

            }
        });



        // 用已保存的记录作为自动补全候选
        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // All stored names are reread on every change. AutoCompleteTextView then filters
                // this list against the typed text through the adapter's own filter.
                String[] keys = spname.getAll().keySet().toArray(new String[0]);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        choujianguser.this,
                        android.R.layout.simple_dropdown_item_1line,
                        keys);
                username.setAdapter(adapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });// AutoCompleteTextView文本监听

        // 用已保存的记录作为自动补全候选
        usersfz.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rebuild for the hidden ID-card field, from spusersfz.
                String[] keys = spusersfz.getAll().keySet().toArray(new String[0]);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        choujianguser.this,
                        android.R.layout.simple_dropdown_item_1line,
                        keys);
                usersfz.setAdapter(adapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });// AutoCompleteTextView文本监听
        // 用已保存的记录作为自动补全候选
        userphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rebuild for the phone field, from numbers saved on earlier successful
                // submits.
                String[] keys = spuserphone.getAll().keySet().toArray(new String[0]);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        choujianguser.this,
                        android.R.layout.simple_dropdown_item_1line,
                        keys);
                userphone.setAdapter(adapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });// AutoCompleteTextView文本监听
    }


    Button btn_left,btchoujiang;
    AutoCompleteTextView  username,userphone,usersfz;

    /**
     * Assigned in onCreate before initls runs, which the listeners depend on.
     */
    SharedPreferences spname; // SharedPreferences 申明
    SharedPreferences spuserphone;
    SharedPreferences spusersfz;
        SharedPreferences userInfo;
}
