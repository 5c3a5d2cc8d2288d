/*
 * Demo screen that starts a barcode scan from a button, first asking for camera permission if it
 * is missing. The capture activity is loaded by class name and started for a result. The returned
 * text is shown in the text view and then routed through Navigator, as a web page for http values
 * or as a route otherwise.
 */
package com.sl.whale.module.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sl.whale.R;
import com.selvanix.music.navigator.Navigator;

public class DemoScanActivity extends Activity implements View.OnClickListener {

    private Button scanButton;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_scan);

        scanButton = findViewById(R.id.btn_scan);
        resultText = findViewById(R.id.tv_scanResult);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 must match the case in onRequestPermissionsResult, which
                    // starts the capture screen once the user answers.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    startCaptureActivity();
                }
                break;

            default:
                break;
        }
    }

    private void startCaptureActivity() {

        try {
            // Loaded by name at run time so this module needs no direct reference to the scan
            // library; if the class is absent, the catch shows a toast instead.
            Class clazz = getClassLoader().loadClass("com.whale.scanlibrary.zbar.CaptureActivity");
            Intent intent = new Intent(DemoScanActivity.this,clazz);
            // Request code 0 is the one onActivityResult handles.
            startActivityForResult(intent, 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this,"CaptureActivity未找到，请查看是否正确引用lib",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 1:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startCaptureActivity();
                } else {
                    Toast.makeText(this,"你拒绝了权限申请，可能无法打开相机扫码哟！",Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The scanned text comes from the extra_string extra set by the capture
                        // screen.
                        String result = data.getExtras().getString("extra_string");
                        resultText.setText("扫描结果：" + result);

                        //打开扫描到的地址(此处做了简单的web页面跳转)
                        if (result.startsWith("http")) {
                            // Values starting with http, https included, open the web page route
                            // with the value as webURL; any other value is used as a route itself.
                            Navigator.to("expectopatronum://webPage")
                                    .withParam("webURL", result)
                                    .start();
                        } else {
                            Navigator.to(result).start();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }


}
