/*
 * Creates a new contact group or renames an existing one, choosing the mode from the
 * PARAMETER_EDIT_TYPE extra. In update mode, onCreate also reads the group's id and name, then
 * binds the title bar. The finish button runs AddGroup or EditGroupName. Each first requires a
 * name that is non-empty after trimming and at most 16 characters long before trimming, then
 * writes through LinkmanLabelDao and closes the screen on success. Leaving by the title back
 * button with text present, or by the hardware back key, opens a dialog from CommonUtil instead of
 * closing directly.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.List;

public class CGNameEditActivity extends Activity {
    private Button btn_titile_content, btn_titile_back, btn_titile_edit;
    private EditText cg_edit_name;
    private LinkmanLabelDao dao;
    // 编辑类型
    private String eidtType;
    /**
     * Both stay empty in add mode and are filled from the extras only in update mode.
     */
    private String current_group_id = "";
    private String current_group_name = "";

    public static final String PARAMETER_EDIT_TYPE = "PARAMETER_EDIT_TYPE";
    public static final String CG_EDIT_TYPE_ADD = "CG_EDIT_TYPE_ADD";
    public static final String CG_EDIT_TYPE_UPDATE = "CG_EDIT_TYPE_UPDATE";
    public static final String CONTACT_GROUP_ID = "contact_group_id";
    public static final String CONTACT_GROUP_NAME = "contact_group_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_group_add);
        dao = new LinkmanLabelDaoImpl(CGNameEditActivity.this);
        // The intent must carry extras with the edit type; a missing value makes the equals call
        // below throw.
        eidtType = (String) getIntent().getExtras().get(PARAMETER_EDIT_TYPE);
        if (eidtType.equals(CG_EDIT_TYPE_UPDATE)) {
            current_group_id = (String) getIntent().getExtras().get(CONTACT_GROUP_ID);
            current_group_name = (String) getIntent().getExtras().get(CONTACT_GROUP_NAME);
        }
        // getActivityControl must run first, because initializeControl uses the buttons and the
        // text field it looks up.
        getActivityControl();
        initializeControl();
    }

    /**
     * 获取页面中的控件
     */
    private void getActivityControl() {
        getTopTitle();
        cg_edit_name = (EditText) findViewById(R.id.cg_edit_name);
    }

    private void initializeControl() {
        if (eidtType.equals(CG_EDIT_TYPE_ADD))
            btn_titile_content.setText("新增分组");
        else {
            btn_titile_content.setText("编辑组名");
            cg_edit_name.setText(current_group_name);
        }
        btn_titile_edit.setText(R.string.mywp_product_finish_button);
        btn_titile_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideSoftInputFromWindow(CGNameEditActivity.this);
                // With a non-blank name the back button opens the dialog; with a blank one it
                // closes at once.
                if (!cg_edit_name.getText().toString().trim().equals("")) {
                    CommonUtil.showSimpleDialog(CGNameEditActivity.this, null);
                } else {
                    finish();
                }
            }
        });
        btn_titile_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideSoftInputFromWindow(CGNameEditActivity.this);
                if (eidtType.equals(CG_EDIT_TYPE_ADD)) {
                    AddGroup();
                } else {
                    String editGroupName = cg_edit_name.getText()
                            .toString();
                    // The trimmed text is compared with the stored name. If they are equal,
                    // nothing is written, but the success toast still shows and the screen closes.
                    if (editGroupName.trim().equals(current_group_name)) {
                        CommonUtil.showToast(CGNameEditActivity.this);
                        finish();
                    } else {
                        EditGroupName();
                    }
                }
            }
        });
    }

    private void getTopTitle() {
        btn_titile_content = (Button) findViewById(R.id.top_btn_center);
        btn_titile_back = (Button) findViewById(R.id.top_btn_left);
        btn_titile_back.setVisibility(View.VISIBLE);
        btn_titile_back.setText("返回");
        btn_titile_edit = (Button) findViewById(R.id.top_btn_right);
        btn_titile_edit.setVisibility(View.VISIBLE);
    }

    /**
     * On valid input, gives the group a generated id and a member count of "0" before the DAO
     * call. Result 0 closes the screen; results 1 (name exists) and 2 (error) keep it open with a
     * message.
     */
    private void AddGroup() {
        ContactGroupInfo info = GetValueFromControl();
        // The length limit counts the untrimmed text. For example, "  abc  " passes with length 7,
        // while 17 spaces fail both checks and show both toasts.
        if (!"".equals(info.getName().trim())
                && info.getName().length() <= 16) {
            WaitingDialog.show(this);
            String uuid = CommonUtil.getID();
            info.setId(uuid);
            info.setMemberCount("0");
            int result = dao.addGroup(info, this);
            switch (result) {
                case 0:
                    WaitingDialog.dismiss();
                    CommonUtil.showToast(this);
                    finish();
                    break;
                case 1:
                    WaitingDialog.dismiss();
                    Toast.makeText(this,
                            getResources().getString(R.string.cg_add_new_group_existed), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    WaitingDialog.dismiss();
                    Toast.makeText(this,
                            getResources().getString(R.string.cg_add_new_group_error), Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            if ("".equals(info.getName().trim())) {
                Toast.makeText(this,
                        getResources().getString(R.string.cg_name_empty), Toast.LENGTH_LONG).show();
            }
            if (info.getName().length() > 16) {
                Toast.makeText(this,
                        getResources().getString(R.string.cg_name_too_long), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * flag becomes false only when an exception is caught. In that case a save-error toast shows
     * and the screen stays open; validation or duplicate failures return early instead.
     */
    private void EditGroupName() {
        boolean flag = true;
        try {
            ContactGroupInfo groupInfo = GetValueFromControl();
            if (TextUtils.isEmpty(groupInfo.getName().trim()) || groupInfo.getName().length() > 16) {
                if ("".equals(groupInfo.getName().trim())) {
                    // 分组名称为空
                    Toast.makeText(this, getResources().getString(R.string.cg_name_empty), Toast.LENGTH_LONG).show();
                }
                if (groupInfo.getName().length() > 16) {
                    // 分组名称不能长于16个字符
                    Toast.makeText(this,
                            getResources().getString(R.string.cg_name_too_long), Toast.LENGTH_LONG).show();
                }
                return;
            }

            WaitingDialog.show(this);
            List<BaseRecord> allList = dao.getData(this);
            boolean nameAvailable = true;
            for (BaseRecord record : allList) {
                ContactGroupInfo cgi = (ContactGroupInfo) record;
                // Compares the untrimmed entered name, case-sensitively, with every stored group
                // except this one. Matching its own current name is therefore allowed.
                if (groupInfo.getName().equals(cgi.getName())
                        && !current_group_id.equals(cgi.getId())) {
                    nameAvailable = false;
                    LogUtil.d("WPZS_UIThe same group Name");
                    WaitingDialog.dismiss();
                    break;
                }
            }
            if (!nameAvailable) {
                Toast.makeText(this,
                        getResources().getString(R.string.cg_name_same), Toast.LENGTH_LONG).show();
                // This return skips the dismiss below, because the waiting dialog was already
                // dismissed inside the loop.
                return;
            }

            dao.updateGroupName(groupInfo, this);
        } catch (Exception e) {
            LogUtil.d("WPZS_UI保存分组信息时发生数据库错误");
            Toast.makeText(this,
                    getResources().getString(R.string.cg_save_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            flag = false;
        }
        // Reached after a successful update or after a caught exception, so the waiting dialog is
        // closed in both cases.
        WaitingDialog.dismiss();
        if (flag) {
            CommonUtil.showToast(this);
            finish();
        }
    }

    /**
     * 从画面获取分组信息（需要显示的项目）
     */
    private ContactGroupInfo GetValueFromControl() {
        // Add mode sets an empty id here, which AddGroup later replaces with a generated one.
        ContactGroupInfo info = new ContactGroupInfo();
        if (eidtType.equals(CG_EDIT_TYPE_UPDATE))
            info.setId(current_group_id);// 分组ID
        else
            info.setId("");
        info.setName(cg_edit_name.getText().toString());
        return info;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the title back button, the hardware back key always opens the dialog, even when
        // the name field is empty. It returns false without passing the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtil.showSimpleDialog(CGNameEditActivity.this, null);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
