/*
 * Runs the reset-password screen: the user enters a phone number, asks for an SMS verification
 * code, then submits a new password twice with that code. A successful send reply calls GoneBtn,
 * which swaps in a retry button and starts a one-second timer. Each tick passes through handler,
 * which updates the retry label until the send button comes back. The reset button checks the four
 * fields and posts the reset request behind a loading view. On success it returns the phone number
 * and new password to the caller as an activity result and finishes. The countdown and
 * scheduledExecutor fields are shared by GoneBtn, handler and onDestroy.
 */
package com.ixvono.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.yikubao.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixvono.app.InitApplication;
import com.ixvono.contant.Constact;
import com.ixvono.n.http.object.user.PwdresetRequest;
import com.ixvono.n.http.object.user.PwdresetResponse;
import com.ixvono.n.http.object.user.SendsmsRequest;
import com.ixvono.n.http.object.user.SendsmsResponse;
import com.ixvono.n.httptools.HttpAsyncTask;
import com.ixvono.n.httptools.ReturnResultByTask;
import com.ixvono.until.SkipToView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FindPwdActivity extends BaseActivity
{

    private ActionBar actionBar;
    private EditText edt_reg_phone;
    private EditText edt_reg_psd;
    private EditText edt_reg_unpsd;
    private EditText edt_reg_code;
    private Button btn_commit_code;
    private Button btn_load_code;
    private Button btn_reg_ok;

    /**
     * Seconds left before the send button returns; the timer thread decrements it and handler
     * reads it. Only the first countdown starts from this value, because handler sets it to 10
     * when a countdown ends.
     */
    private int countdown = 100;
    /**
     * Timer for the retry countdown, or null when none is running. GoneBtn replaces it, and
     * handler and onDestroy shut it down.
     */
    private ScheduledExecutorService scheduledExecutor;
    /**
     * Created on the main thread, so handleMessage runs there. The timer thread only decrements
     * countdown and posts here, and all view changes happen on the UI thread.
     */
    private Handler handler = new Handler()
    {
        // Each message is one tick and carries no data, so the label always shows whatever
        // countdown holds when the message is handled.
        @Override
        public void handleMessage(Message msg)
        {
            if (btn_load_code != null)
            {
                // At 0 the timer is stopped and set to null so GoneBtn can start a fresh one, and
                // the send button comes back (<= 0, as the timer thread may step past 0 before
                // this runs).
                if (countdown <= 0)
                {
                    if (scheduledExecutor != null)
                    {
                        scheduledExecutor.shutdown();
                        scheduledExecutor = null;
                    }
                    btn_load_code.setVisibility(View.GONE);
                    btn_commit_code.setVisibility(View.VISIBLE);
                    // This becomes the start of the next countdown GoneBtn begins: the label opens
                    // at 重试(10), the first tick shows 9, and the send button returns 10 s later.
                    countdown = 10;
                }
                else
                    btn_load_code.setText("重试(" + countdown + ")");
            }
        }
    };

    private String username;
    private String password;
    private String code;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must bind the views before initListeners attaches click handlers to the buttons
        // it found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);

        initView();
        initListeners();
    }

    protected void onResume()
    {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("ForgetPasswordActivity");
    }

    protected void onPause()
    {
        super.onPause();
        // 结束Tab页面统计时长
        MobclickAgent.onPageEnd("ForgetPasswordActivity");
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Stops a running countdown. After shutdown the periodic task is not run again, so no more
        // ticks are posted once the screen is gone.
        if (scheduledExecutor != null)
        {
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        // The up/home arrow goes through SkipToView.blackToActivity; any other item falls back to
        // the default handling, whose result is returned.
        if (item.getItemId() == android.R.id.home)
        {
            SkipToView.blackToActivity(this);
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void initView()
    {
        /*获取ActionBar*/
        actionBar = getSupportActionBar();
        // setDisplayOptions replaces every display flag with title-only, so the calls below turn
        // the home and up flags back on one at a time.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("重置密码");

        edt_reg_phone = (EditText) findViewById(R.id.edt_reg_phone);
        edt_reg_psd = (EditText) findViewById(R.id.edt_reg_psd);
        edt_reg_unpsd = (EditText) findViewById(R.id.edt_reg_unpsd);
        edt_reg_code = (EditText) findViewById(R.id.edt_reg_code);

        btn_commit_code = (Button) findViewById(R.id.btn_commit_code);
        btn_load_code = (Button) findViewById(R.id.btn_load_code);
        btn_reg_ok = (Button) findViewById(R.id.btn_reg_ok);
    }

    @Override
    protected void initListeners()
    {
        btn_commit_code.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendSMSRequestFunction();
            }
        });
        btn_reg_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetPasswordRequestFunction();
            }
        });
    }

    @Override
    protected void initDataListeners()
    {

    }

    @Override
    protected void initAdapter()
    {

    }

    /**
     * 发送验证码SMS Request
     */
    private void sendSMSRequestFunction()
    {
        // username is read here, at send time, and is not read again on submit. If the field is
        // edited after the code is sent, the reset success handler still returns this earlier
        // value.
        username = edt_reg_phone.getText().toString();
        // An empty phone field only shows a prompt and sends nothing; no other check is made on
        // the number.
        if (!TextUtils.isEmpty(edt_reg_phone.getText()))
        {
            SendsmsRequest sSMSR = new SendsmsRequest();
            sSMSR.setUsername(username);
            sSMSR.setType(SendsmsRequest.TYPE_FINDPWD);
            // The request's code() is passed with the request itself and the reply callback from
            // buildSSMSReq, which receives the raw reply text.
            HttpAsyncTask sSMSRTask = new HttpAsyncTask(sSMSR.code(), sSMSR, buildSSMSReq());
            sSMSRTask.execute();
        }
        else
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phonenumber_empty_prompt), 1000).show();

    }

    /**
     * Parses the reply as SendsmsResponse. On success it starts the retry countdown through
     * GoneBtn, and on failure it toasts the server's message. A null or empty reply, or one that
     * parses to null, is ignored with no feedback. The callback always returns null.
     */
    private ReturnResultByTask buildSSMSReq()
    {
        return new ReturnResultByTask()
        {
            @Override
            public String returnResult(String result)
            {
                System.out.println("Result:\n" + result);
                Gson gson = InitApplication.getInstance().getGson();
                SendsmsResponse sSMSRep = gson.fromJson(result, SendsmsResponse.class);
                if (result != null && !result.equals("") && sSMSRep != null)
                {
                    if (sSMSRep.getSuccess())
                    {
                        GoneBtn();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), sSMSRep.getMessage(), 1000).show();
                    }
                }
                return null;
            }
        };
    }

    /**
     * 忘记密码
     */
    private void resetPasswordRequestFunction()
    {
        // All four fields must be non-empty, and then the two passwords must match. Each failure
        // shows its own toast and sends nothing.
        if (!TextUtils.isEmpty(edt_reg_phone.getText()) && !TextUtils.isEmpty(edt_reg_code.getText()) && !TextUtils.isEmpty(edt_reg_psd.getText()) && !TextUtils.isEmpty(edt_reg_unpsd.getText()))
        {
            if (edt_reg_psd.getText().toString().equals(edt_reg_unpsd.getText().toString()))
            {
                // Kept in a field so the success handler can return it alongside username.
                password = edt_reg_psd.getText().toString();
                PwdresetRequest pRR = new PwdresetRequest();
                pRR.setPassword(edt_reg_psd.getText().toString());
                pRR.setRepassword(edt_reg_unpsd.getText().toString());
                pRR.setVcode(edt_reg_code.getText().toString());
                // The loading view is shown only on this path, and the reply callback dismisses it
                // first, before any check on the reply.
                showLoadingView();
                HttpAsyncTask resetPasswordTask = new HttpAsyncTask(pRR.code(), pRR, buildResetPasswordReq());
                resetPasswordTask.execute();
            }
            else
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_password_different_error), 1000).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_empty_error), 1000).show();
        }
    }

    /**
     * Parses the reply as PwdresetResponse. On success it sets result code Constact.FindPwdToLogin
     * with extras username and pwd, then closes the activity. On failure it toasts the server
     * message. A null, empty or unparsed reply only removes the loading view.
     */
    private ReturnResultByTask buildResetPasswordReq()
    {
        return new ReturnResultByTask()
        {
            @Override
            public String returnResult(String result)
            {
                System.out.println("Result:" + "\n" + result);
                dismissLoadingView();
                Gson gson = InitApplication.getInstance().getGson();
                PwdresetResponse pwdResetRep = gson.fromJson(result, PwdresetResponse.class);
                if (result != null && !result.equals("") && pwdResetRep != null)
                {
                    if (pwdResetRep.getSuccess())
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("pwd", password);
                        intent.putExtras(bundle);
                        setResult(Constact.FindPwdToLogin, intent);
                        finish();
                        // Called right after finish so this close uses the given exit animation
                        // instead of the default one.
                        overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), pwdResetRep.getMessage(), 1000).show();
                    }
                }
                return null;
            }
        };
    }

    /**
     * 重发验证码
     */
    private void GoneBtn()
    {

        // Runs on each successful send reply. Hiding the send button stops another request until
        // handler brings it back, and the retry label starts at the current countdown.
        btn_commit_code.setVisibility(View.GONE);
        btn_load_code.setVisibility(View.VISIBLE);
        btn_load_code.setText("重试(" + countdown + ")");
        // Initial delay and period are both 1 s: from 100, the first tick shows 99 and the handler
        // reaches 0 after 100 s. A countdown still running from an earlier reply stops first, so
        // only one ticks.
        if (scheduledExecutor != null)
        {
            // The old timer runs no more ticks after shutdown. countdown is not reset, so a second
            // success mid-countdown carries on from the current value.
            scheduledExecutor.shutdown();
        }
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // The Runnable runs on the executor's thread and touches no views: it only decrements
        // countdown and sends an empty message to handler.
        scheduledExecutor.scheduleAtFixedRate(new Runnable()
        {
            public void run()
            {
                countdown--;
                handler.obtainMessage().sendToTarget();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }


}
