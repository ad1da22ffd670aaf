/*
 * Shows chosen contacts as tappable bubbles laid out in wrapping rows, with a text field for
 * typing more, and announces the typed keywords through a broadcast. Rows are LinearLayouts kept
 * in myLinearMap as a doubly linked chain (prelinear and nextlinear), with linear2 as the last
 * row. Each bubble wrapper is keyed in myViewMap to its TextView, its contact and the row that
 * holds it. Adding a contact appends a hidden bubble to linear2; a Timer waits for its layout, and
 * the handler then either moves the bubble to a new row or shows it in place. Deleting detaches
 * the editor with PreEditTextOP, pulls bubbles up from later rows in recursionForDel, then
 * PostEditTextOP puts the editor in linear2 or linear3 depending on the width left.
 */
package com.valmezo.rhtx.wpzs.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MatchContactsLinearLayout extends LinearLayout {

    /**
     * Plain holder for one selected contact; addTextView labels its bubble with name, else
     * phoneNumber, else a fixed placeholder label.
     */
    public static class Contact {
        public String name;
        public String phoneNumber;
        public String contactId;

        public Contact(String name, String phoneNumber, String contactId) {
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.contactId = contactId;
        }
    }

    /**
     * Fired after a bubble is placed, in a new row or its own row, and after the editor moves, so
     * the host can react to the changed layout.
     */
    public interface ContactAddListener {
        void cadlistener();
    }

    /**
     * Fired when delete is released on an editor that was already empty; see the key listener in
     * init.
     */
    public interface DelKeyEventListener {
        void dkelistener();
    }

    /**
     * Returns the editor text captured by the text watcher, i.e. typed text that hasn't become a
     * bubble; null until the first edit.
     */
    public String getNonBubblePhone() {
        return str;
    }

    private TextView commonview;

    /**
     * Static, so shared by every instance. addTextView detaches the editor only while this is
     * true, then clears it; PostEditTextOP sets it back, so a second add before that leaves the
     * editor where it is.
     */
    public static Boolean hasAddcomplete = true;
    /**
     * Static; set false by addTextView and true by deleteOP.
     */
    public static Boolean isDelOPComplete = false;

    /**
     * Per-bubble record keyed by the wrapper's tag: tv is the text, ml the wrapper, linear the row
     * now holding it, which changeLine, nochangeline and recursionForDel keep current because
     * deleteOP finds the row through it.
     */
    public class MyViewItem {
        LinearLayout linear = new LinearLayout(context);
        TextView tv;
        LinearLayout ml;
        Contact contact;
    }

    /**
     * Per-row node keyed by the row's tag; prelinear and nextlinear link rows in display order and
     * are null at either end.
     */
    public class MyLinearItem {
        LinearLayout linear = new LinearLayout(context);
        LinearLayout prelinear = new LinearLayout(context);
        Boolean hasEditText = false;
        LinearLayout nextlinear = new LinearLayout(context);
        int remainWidth;
    }

    /**
     * Only the superclass state is kept; bubbles, contacts and row maps aren't saved here.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        super.onRestoreInstanceState(state);

    }

    @Override
    protected Parcelable onSaveInstanceState() {

        return super.onSaveInstanceState();

    }

    private LinearLayout linear1;
    private LinearLayout linear2;
    private LinearLayout linear;
    private LinearLayout linear_back;
    private LinearLayout linear3;
    private EditText linkman_edit;
    /**
     * True until the first bubble is added, so maxWidth is taken from that call only; reset when
     * the last bubble is deleted.
     */
    private Boolean isFirstAdd = true;
    /**
     * Debounce gate for text changes: false while a MSG_TEXTCHANGE is pending, set true again by
     * the handler.
     */
    private Boolean isCompleteFlage = true;
    private Boolean hasText = true;
    /**
     * Set by every text change and cleared by each delete key release, so the delete listener
     * fires only on a delete press that changed no text.
     */
    private Boolean isedittextChanged = true;
    private Boolean isEditTextRemove = false;
    private DelKeyEventListener dkelistener;
    private Map<String, MyLinearItem> myLinearMap;
    private Map<String, MyViewItem> myViewMap;
    /**
     * Number of bubbles; dropping below one re-arms isFirstAdd.
     */
    private int count;
    /**
     * Counter behind the "tag"+n strings used as map keys for rows and bubbles.
     */
    private int count_tag = 0;
    private ContactAddListener cadlistener;
    /**
     * Row width budget in pixels, used for reflow and for deciding where the editor goes.
     */
    private int maxWidth = 0;
    private Context context;
    private String str;
    private final int MSG_CHANGEADD = 214;
    private final int MSG_ISOK = 215;
    private final int MSG_TEXTCHANGE = 216;
    private final int MSG_EDITTEXT_LINEAR2 = 217;
    private final int MSG_EDITTEXT_LINEAR3 = 218;
    /**
     * Set when the typed text holds a separator, so the next broadcast carries sign=true.
     */
    private Boolean matchbreak = false;
    public List<Contact> mycontactlist = new ArrayList<Contact>();
    /**
     * Number of rows in linear1; setHeight switches to a fixed height from 2 upward.
     */
    private int line_count = 1;
    private static final String TAG = "tag";
    /**
     * Bubble TextView currently highlighted; a second tap or delLastView on it deletes it. Starts
     * as a detached placeholder View, so it is not null here.
     */
    private View focusedview;

    /**
     * Returns the field itself, so changes made by the caller change the widget's list.
     */
    public List<Contact> getContactList() {
        return mycontactlist;
    }

    public EditText getLinkEdit() {
        return linkman_edit;
    }

    /**
     * Setting text fires the text watcher, so this also schedules a keyword broadcast.
     */
    public void setLinkEditStr(String str) {
        linkman_edit.setText(str);
    }

    public String getLinkEditStr() {
        return linkman_edit.getText().toString();
    }

    public void clearTheStr() {
        linkman_edit.setText(null);
    }

    public int getLineCount() {
        return line_count;
    }

    /**
     * Height of one row item: the editor's when linear3 holds it, else the first child of the last
     * row.
     */
    public int getLineheight() {
        if (linear3.getChildCount() != 0) {
            return linear3.getChildAt(0).getHeight();
        } else {
            return linear2.getChildAt(0).getHeight();
        }
    }

    /**
     * Picks the last bubble wrapper of linear2: when linear3 is empty the editor sits last in
     * linear2, so the bubble is the one before it. The first call highlights that bubble and a
     * second call on the same bubble deletes it, like tapping it twice.
     */
    public void delLastView() {
        LinearLayout lv;
        if (linear3.getChildCount() == 0) {
            lv = (LinearLayout) linear2.getChildAt(linear2.getChildCount() - 2);
        } else {
            lv = (LinearLayout) linear2.getChildAt(linear2.getChildCount() - 1);
        }
        if (lv != null) {
            View v = lv.getChildAt(0);
            if (v != null) {
                if (focusedview != null && focusedview == v) {
                    deleteOP(v);
                } else {
                    if (focusedview != null) {
                        focusedview.setBackgroundResource(R.drawable.person_bak);
                    }
                    focusedview = v;
                    v.setBackgroundResource(R.drawable.person_bak1);
                }
            }
        }
    }

    /**
     * Inflates the layout first because init adds the first row and the editor into views found
     * there.
     */
    public MatchContactsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        focusedview = new View(context);
        initControl();
        init(context);
    }

    private void initControl() {
        LayoutInflater.from(getContext()).inflate(R.layout.match_linearlayout, this, true);
        linear = (LinearLayout) findViewById(R.id.mylineralayout);
        linear1 = (LinearLayout) findViewById(R.id.mylineralayout_add);
        linear3 = (LinearLayout) findViewById(R.id.linear3);
    }

    /**
     * Builds the first row (tag "tag1"), registers it in myLinearMap, wires the editor's listeners
     * and places the editor in linear3.
     */
    private void init(Context context) {
        isCompleteFlage = true;
        count_tag = 1;
        myLinearMap = new HashMap<String, MyLinearItem>();
        myViewMap = new HashMap<String, MyViewItem>();
        linear2 = new LinearLayout(context);
        linear2.setGravity(Gravity.CENTER_VERTICAL);
        linear2.setTag(TAG + count_tag++);
        linear2.setOrientation(LinearLayout.HORIZONTAL);
        linkman_edit = new EditText(context);

        linkman_edit.setBackgroundDrawable(null);
        linkman_edit.setTextColor(Color.BLACK);
        linkman_edit.setEllipsize(TextUtils.TruncateAt.END);
        linkman_edit.setSingleLine(true);
        linkman_edit.setTag("linkman_edit");
        linkman_edit.setPadding(5, 3, 0, 3);
        linkman_edit.setTextSize(16);
        linkman_edit.setHint("点击输入联系人号码或姓名");
        // Inserted before linear1's last child; changeLine inserts later rows the same way, so
        // rows keep their order ahead of it.
        linear1.addView(linear2, linear1.getChildCount() - 1);
        linkman_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // With a separator the broadcast is sent at once; otherwise only the first change in a
            // quiet spell schedules one 500 ms later, and the handler reads str then, so it
            // carries the latest text. Example: typing a then b within 500 ms sends one broadcast
            // for ab.
            @Override
            public void afterTextChanged(Editable s) {
                isedittextChanged = true;
                str = linkman_edit.getText().toString();
                Message msg = new Message();
                msg.what = MSG_TEXTCHANGE;
                if (matchbreak(str) > 0) {
                    matchbreak = true;
                    handle.sendMessage(msg);
                    isCompleteFlage = false;
                } else {
                    if (isCompleteFlage == true) {
                        isCompleteFlage = false;
                        handle.sendMessageDelayed(msg, 500);
                    }
                }
            }
        });
        linkman_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus, like a tap below, announces the current text with Focus=true.
                if (hasFocus == true) {
                    sendBroadcast(str, false, true);
                }
            }
        });
        linkman_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(str, false, true);
            }
        });
        linkman_edit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-up runs after the deletion's afterTextChanged. Example: with one character
                // left, the press removes it and sets isedittextChanged, so nothing fires and the
                // flag is cleared; the next press on the empty field changes no text and calls the
                // listener.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (linkman_edit.getText().length() < 1 && !isedittextChanged) {
                        dkelistener.dkelistener();
                    }
                    isedittextChanged = false;
                }
                // Returning false lets the editor still handle the key itself.
                return false;
            }
        });
        // The first row has no neighbours, so it starts as both head and tail of the chain.
        MyLinearItem mylinearitem = new MyLinearItem();
        mylinearitem.linear = linear2;
        mylinearitem.nextlinear = null;
        mylinearitem.prelinear = null;
        myLinearMap.put(linear2.getTag().toString(), mylinearitem);// 保存ViewGroup的引用关系
        linear3.addView(linkman_edit);
    }

    /**
     * Created with the looper of the thread that builds the view; the Timer and the text watcher
     * hand their work here so view changes run on that thread.
     */
    private Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHANGEADD:
                    linear_back = (LinearLayout) msg.obj;
                    changeLine();
                    break;
                case MSG_ISOK:
                    linear_back = (LinearLayout) msg.obj;
                    nochangeline();
                    break;
                case MSG_TEXTCHANGE:
                    // Empty text broadcasts an empty keyword with sign=true; non-empty text uses
                    // sign=true only when a separator was seen.
                    if (str != null && str.length() > 0) {
                        if (matchbreak == true) {
                            matchbreak = false;
                            sendBroadcast(str, true, false);
                        } else {
                            sendBroadcast(str, false, false);
                        }
                    } else {
                        sendBroadcast("", true, false);
                    }
                    isCompleteFlage = true;// 状态变更
                    break;
                case MSG_EDITTEXT_LINEAR2:
                    EditTextMoveToLinear2();
                    break;
                case MSG_EDITTEXT_LINEAR3:
                    EditTextMoveToLinear3();
                    break;
            }

        }

    };

    public void setDelKeyEventListener(DelKeyEventListener dkelistener) {
        this.dkelistener = dkelistener;
    }

    /**
     * Sends action.matchcontactchange with the text in keywords and the flags as sign and Focus,
     * through the Context, so any receiver registered for that action gets it.
     */
    private void sendBroadcast(String str, Boolean sign, Boolean Focus) {
        Intent change_intent = new Intent();
        change_intent.putExtra("keywords", str);
        change_intent.putExtra("sign", sign);
        change_intent.putExtra("Focus", Focus);
        change_intent.setAction("action.matchcontactchange");
        context.sendBroadcast(change_intent);
    }

    /**
     * Tap handler shared by all bubble TextViews: a first tap highlights one and clears the old
     * highlight, a tap on the highlighted one deletes it.
     */
    private View.OnClickListener mviewposflistenerforclear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (focusedview != null && focusedview == v) {
                deleteOP(v);
            } else {
                if (focusedview != null) {
                    focusedview.setBackgroundResource(R.drawable.person_bak);
                }
                focusedview = v;
                v.setBackgroundResource(R.drawable.person_bak1);
            }
        }
    };

    /**
     * maxWidth is used only on the first add after the widget is empty; the bubble goes hidden
     * into the last row and is shown once its row is settled.
     */
    public void addTextView(final TextView view, int maxWidth, Contact contact) {
        if (hasAddcomplete) {
            PreEditTextOP();
        }
        isDelOPComplete = false;
        hasAddcomplete = false;
        final MyViewItem myviewitem = new MyViewItem();
        // Recorded before placement, so the list already includes the contact while its bubble is
        // still hidden.
        mycontactlist.add(contact);
        if (mycontactlist.size() > 0) {
            linkman_edit.setHint(null);
        } else {
            linkman_edit.setHint("点击输入联系人号码或姓名");
        }
        if (isFirstAdd) {
            isFirstAdd = false;
            this.maxWidth = maxWidth;
        }

        String name;
        if (!TextUtils.isEmpty(contact.name)) {
            name = contact.name;
        } else if (!TextUtils.isEmpty(contact.phoneNumber)) {
            name = contact.phoneNumber;
        } else {
            name = "未知好友";
        }


        count++;
        view.setText(name);
        view.setPadding(8, 5, 8, 5);
        view.setTextColor(Color.BLACK);
        view.setTextSize(16);
        view.setMaxLines(2);
        view.setGravity(Gravity.CENTER);
        linear_back = new LinearLayout(context);
        linear_back.addView(view);

        myviewitem.tv = view;
        myviewitem.ml = linear_back;
        myviewitem.contact = contact;
        // Text and wrapper get separate tags; only the wrapper's tag keys myViewMap, and deleteOP
        // reaches it through the TextView's parent.
        view.setTag(TAG + count_tag++);
        linear_back.setTag(TAG + count_tag++);
        myViewMap.put(linear_back.getTag().toString(), myviewitem);
        linear_back.setPadding(5, 5, 0, 5);
        // Hidden until changeLine or nochangeline settles its row, so it is never seen in the
        // wrong row.
        linear_back.setVisibility(View.INVISIBLE);

        linear2.addView(linear_back);
        final LinearLayout bubble = linear_back;
        // 等待新视图完成布局后,判断是否需要换行
        Timer timerControl = new Timer();
        // Polls every 100 ms until the new bubble has been laid out (height > 0), then cancels
        // itself. The check runs on the Timer thread, so it only decides and posts a message; the
        // view changes happen in the handler on the UI thread. It reads the bubble added by this
        // call and passes it to the handler in the message.
        timerControl.schedule(new TimerTask() {
            @Override
            public void run() {
                if (bubble.getHeight() > 0) {
                    Message msg = new Message();
                    msg.obj = bubble;
                    // A bubble taller than the row's first child, or narrower than 30 px, goes to
                    // a new row. Example: first child 50 px high, new bubble 90 px high gives
                    // MSG_CHANGEADD. A bubble alone in its row stays.
                    if (linear2.getChildCount() > 1) {
                        int firstheight = linear2.getChildAt(0).getHeight();
                        int lastheight = bubble.getHeight();
                        int width = bubble.getWidth();
                        if (lastheight > firstheight || width < 30) {
                            msg.what = MSG_CHANGEADD;
                        } else {
                            msg.what = MSG_ISOK;
                        }
                    } else {
                        msg.what = MSG_ISOK;
                    }
                    handle.sendMessage(msg);
                    timerControl.cancel();
                }

            }
        }, 0, 100);
        view.setBackgroundResource(R.drawable.person_bak);
        view.setOnClickListener(mviewposflistenerforclear);

    }

    /**
     * Moves the pending bubble out of the last row into a fresh row appended to linear1, links
     * that row after the old last row and makes it linear2.
     */
    private void changeLine() {
        line_count++;
        View tempview = linear_back;
        LinearLayout temp_linear = new LinearLayout(context);// 获得childView的前一行的ViewGroup的引用
        temp_linear = linear2;
        ((ViewGroup) tempview.getParent()).removeView(tempview);
        linear2 = new LinearLayout(context);
        linear2.setGravity(Gravity.CENTER_VERTICAL);
        linear2.setTag(TAG + count_tag);
        linear2.addView(tempview);
        linear1.addView(linear2, linear1.getChildCount() - 1);// 在最后一个元素的外面添加新的一行
        if (tempview.getTag() != null) {
            myViewMap.get(tempview.getTag().toString()).linear = linear2;// 更新子视图与ViewGroup的引用关系
        }
        MyLinearItem mylinearitem = new MyLinearItem();
        mylinearitem.linear = linear2;
        mylinearitem.nextlinear = null;
        mylinearitem.prelinear = temp_linear;

        myLinearMap.get(temp_linear.getTag().toString()).nextlinear = linear2;// 更新Map中ViewGroup的引用关系

        myLinearMap.put(linear2.getTag().toString(), mylinearitem);// 将新增的ViewGroup添加到Map中
        tempview.setVisibility(View.VISIBLE);// 添加使新的子视图可见
        // Single-line with end ellipsis is applied only after placement; during the height check
        // the text may still take up to two lines.
        myViewMap.get(tempview.getTag().toString()).tv.setSingleLine();
        myViewMap.get(tempview.getTag().toString()).tv.setEllipsize(TextUtils.TruncateAt.END);
        // The row count changed, so the outer container's height may need switching.
        setHeight();
        if (cadlistener != null) {
            cadlistener.cadlistener();
        }
    }

    /**
     * Keeps the bubble in the row it was added to, records that row and shows it.
     */
    private void nochangeline() {

        linear_back.setVisibility(View.VISIBLE);
        myViewMap.get(linear_back.getTag().toString()).linear = (LinearLayout) linear_back.getParent();
        myViewMap.get(linear_back.getTag().toString()).tv.setSingleLine();
        myViewMap.get(linear_back.getTag().toString()).tv.setEllipsize(TextUtils.TruncateAt.END);
        if (cadlistener != null) {
            cadlistener.cadlistener();
        }
    }

    public void setContactAddListener(ContactAddListener cadlistener) {
        this.cadlistener = cadlistener;
    }

    /**
     * Decides whether reflow from row key is finished. The last row ends it, removing itself if
     * empty and not the first; an empty earlier row is unlinked and removed; a non-empty row with
     * a following row returns false so recursionForDel pulls bubbles up into it.
     */
    private Boolean deleteOpForlast(String key) {
        if (myLinearMap.get(key).nextlinear == null) {
            if (myLinearMap.get(key).linear.getChildCount() == 0 && myLinearMap.get(key).prelinear != null) {
                line_count--;
                // The previous row becomes the last, so later bubbles and the editor go there.
                linear2 = myLinearMap.get(key).prelinear;
                myLinearMap.get(myLinearMap.get(key).prelinear.getTag().toString()).nextlinear = null;
                linear1.removeView(myLinearMap.get(key).linear);
                setHeight();
            }
            return true;
        } else if (myLinearMap.get(key).linear.getChildCount() == 0) {
            line_count--;
            if (myLinearMap.get(key).prelinear != null) {
                if (myLinearMap.get(key).nextlinear != null) {
                    myLinearMap.get(myLinearMap.get(key).prelinear.getTag().toString()).nextlinear = myLinearMap
                            .get(key).nextlinear;
                    myLinearMap.get(myLinearMap.get(key).nextlinear.getTag().toString()).prelinear = myLinearMap
                            .get(key).prelinear;
                } else {
                    myLinearMap.get(myLinearMap.get(key).prelinear.getTag().toString()).nextlinear = null;
                    linear2 = myLinearMap.get(key).prelinear;
                }
                linear1.removeView(myLinearMap.get(key).linear);
            } else {
                if (myLinearMap.get(key).nextlinear != null) {
                    myLinearMap.get(myLinearMap.get(key).nextlinear.getTag().toString()).prelinear = null;
                    linear1.removeView(myLinearMap.get(key).linear);
                }
            }
            setHeight();
            return true;
        }
        return false;
    }

    /**
     * Starting at row key, fills each row with bubbles taken from the front of the next row while
     * they fit in maxWidth, then moves on until deleteOpForlast reports the end. Example: maxWidth
     * 600 with widths 200+150 leaves 250; a 180 px bubble moves up leaving 70, and a following 120
     * px bubble stays.
     */
    private void recursionForDel(String key) {
        if (this.commonview == null) {
            this.commonview = new TextView(context);
            this.commonview.setPadding(8, 5, 8, 5);
            this.commonview.setTextSize(16);
            this.commonview.setMaxLines(2);
            this.commonview.setGravity(Gravity.CENTER);
        }
        while (!deleteOpForlast(key)) {// 若返回true,证明操作控制结束
            int tempremind = maxWidth;
            // Every child is treated as a bubble registered in myViewMap, which is why deleteOP
            // detaches the editor before calling this.
            int size = myLinearMap.get(key).linear.getChildCount();
            for (int count = 0; count < size; count++) {// 剩余的宽度相应变更
                tempremind = tempremind - myLinearMap.get(key).linear.getChildAt(count).getWidth();
            }
            View commonview = myLinearMap.get(key).nextlinear.getChildAt(0);
            int nextviewwi = commonview.getWidth();
            while (tempremind >= nextviewwi) {
                myLinearMap.get(key).nextlinear.removeView(commonview);
                myLinearMap.get(key).linear.addView(commonview);
                myViewMap.get(commonview.getTag().toString()).linear = myLinearMap.get(key).linear;
                tempremind = tempremind - nextviewwi;
                if (myLinearMap.get(key).nextlinear.getChildCount() == 0) {// 下一行已空,删除该行
                    line_count--;
                    // If the emptied row was the last, this row becomes linear2 and reflow stops;
                    // otherwise the row after it is spliced in and moving continues from its first
                    // bubble.
                    if (myLinearMap.get(myLinearMap.get(key).nextlinear.getTag().toString()).nextlinear == null) {
                        linear2 = myLinearMap.get(key).linear;
                        linear1.removeView(myLinearMap.get(key).nextlinear);
                        myLinearMap.get(key).nextlinear = null;
                        setHeight();
                        return;
                    } else {
                        linear1.removeView(myLinearMap.get(key).nextlinear);
                        myLinearMap.get(key).nextlinear = myLinearMap.get(myLinearMap.get(key).nextlinear.getTag()
                                .toString()).nextlinear;
                        myLinearMap.get(myLinearMap.get(key).nextlinear.getTag().toString()).prelinear = myLinearMap
                                .get(key).linear;
                        setHeight();
                    }
                }
                commonview = myLinearMap.get(key).nextlinear.getChildAt(0);
                nextviewwi = commonview.getWidth();
            }

            // Move on so the next row is refilled from the one after it.
            key = myLinearMap.get(key).nextlinear.getTag().toString();
        }
    }

    /**
     * v is a bubble's TextView; its wrapper's tag finds the record and through it the row to
     * reflow from.
     */
    private void deleteOP(View v) {
        isDelOPComplete = true;
        View pv = (View) (v.getParent());
        Object tag = myViewMap.get(pv.getTag().toString()).linear.getTag();
        if (tag != null) {
            String key = tag.toString();
            myViewMap.get(pv.getTag().toString()).linear.removeView(pv);
            mycontactlist.remove(myViewMap.get(pv.getTag().toString()).contact);
            if (mycontactlist.size() > 0) {
                ViewGroup.LayoutParams params = linkman_edit.getLayoutParams();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
                linkman_edit.setLayoutParams(params);
                linkman_edit.setHint(null);
            } else {
                linkman_edit.setHint("点击输入联系人号码或姓名");
            }
            myViewMap.remove(pv.getTag().toString());// 删除内容
            count--;
            if (count < 1) {
                isFirstAdd = true;
            }
            // The editor leaves the rows before reflow and is put back afterwards where the width
            // allows.
            PreEditTextOP();
            recursionForDel(key);
            PostEditTextOP();
        }
    }

    /**
     * Detaches the editor when it sits in the last row, or in linear3 while the last row is empty,
     * and records in isEditTextRemove whether it did, so the later move knows whether to re-add
     * it.
     */
    private void PreEditTextOP() {
        LinearLayout plinear = (LinearLayout) (linkman_edit.getParent());
        if (plinear.equals(linear2) || (linear2.getChildCount() == 0 && plinear.equals(linear3))) {
            isEditTextRemove = true;
            plinear.removeView(linkman_edit);
        } else {
            isEditTextRemove = false;
        }
    }

    /**
     * Picks the editor's place from the space left in the last row: more than 100 px keeps it
     * inline in linear2, else linear3. Example: maxWidth 600 with bubbles 200+250 leaves 150, so
     * linear2; an empty row counts as 0 and picks linear3. It also re-enables the editor detach
     * for the next add.
     */
    public void PostEditTextOP() {
        hasAddcomplete = true;
        Message msg = new Message();
        int count = linear2.getChildCount();
        int remaidnerwidth = 0;

        if (count != 0) {
            int size = 0;
            for (int i = 0; i < count; i++) {
                size = size + linear2.getChildAt(i).getWidth();
            }
            remaidnerwidth=maxWidth - size;
        }
        if (remaidnerwidth> 100) {
            msg.what = MSG_EDITTEXT_LINEAR2;
        } else {
            msg.what = MSG_EDITTEXT_LINEAR3;
        }
        handle.sendMessage(msg);
    }

    /**
     * Re-adds the editor only if PreEditTextOP detached it; otherwise it is left where it is.
     */
    private void EditTextMoveToLinear3() {
        linkman_edit.setVisibility(VISIBLE);
        if (isEditTextRemove) {
            linear3.addView(linkman_edit);
        }
        linear3.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = linkman_edit.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        linkman_edit.setLayoutParams(params);
        linkman_edit.requestFocus();
        if (cadlistener != null) {
            cadlistener.cadlistener();
        }
    }

    /**
     * Moves the editor into the last row from wherever it is and hides linear3.
     */
    private void EditTextMoveToLinear2() {
        if (!isEditTextRemove) {
            LinearLayout plinear = (LinearLayout) (linkman_edit.getParent());
            isEditTextRemove = true;
            plinear.removeView(linkman_edit);
        }
        linear2.addView(linkman_edit);
        linear3.setVisibility(View.GONE);
        linkman_edit.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = linkman_edit.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        linkman_edit.setLayoutParams(params);
        linkman_edit.requestFocus();
        if (cadlistener != null) {
            cadlistener.cadlistener();
        }

    }

    /**
     * Returns the index of the first separator: an ASCII comma, else a full-width comma, both
     * searched from index 1, else a newline from index 0. The caller treats only a positive result
     * as a break, so a separator at the very start doesn't count. Example: "ab,c" gives 2; ",ab"
     * gives -1.
     */
    private int matchbreak(String str) {
        int position = str.indexOf(',', 1);
        if (position <= 0) {
            position = str.indexOf('，', 1);
            if (position <= 0) {
                position=str.indexOf("\n");
            }
        }
        return position;
    }

    /**
     * Two or more rows fix the outer container at 110 px high; a single row lets it wrap its
     * content.
     */
    private void setHeight() {
        if (getLineCount() >= 2) {
            ViewGroup.LayoutParams params = linear.getLayoutParams();
            params.height = 110;
            linear.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = linear.getLayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;
            linear.setLayoutParams(params);
        }
    }

}
