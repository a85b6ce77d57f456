/*
 * Runs the chat panel of a live classroom: it builds the message list, the input bar and the popup
 * menus, and forwards every user action to a ChatPresenter created in initView. The presenter owns
 * the message list; ChatMessageAdapter reads each row from it by position, and the presenter calls
 * the notify* methods back, which move adapter updates onto the main thread when needed.
 * onRoomStatusChange must run with isOnRoom true before messages flow, because only then is the
 * router set and the presenter subscribed. messageText and inputType are shared by setMessageText,
 * the emoji callback and the send button. Together they decide whether that button sends the typed
 * text or opens the image picker.
 */
package com.baijiayun.groupclassui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.load.resource.bitmap.RoundedCorners;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.emoji.EmojiFragment;
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback;
import com.baijiayun.groupclassui.chat.utils.CenterImageSpan;
import com.baijiayun.groupclassui.chat.utils.URLImageParser;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.groupclassui.util.ChatImageUtil;
import com.baijiayun.groupclassui.util.KUtilsKt;
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager;
import com.baijiayun.groupclassui.widget.ChatMessageView;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.CommUtilsKt;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天窗口
 */
public class ChatWindow extends InteractiveBaseWindow implements IChatContract.View, ChatMessageView.IChatMessageListener {
    /**
     * Assigned in onCreateView and set to null in onDestroy; onBindViewHolder and
     * showPictureSelect check it for null before touching views or resources.
     */
    Context context;

    /**
     * Only read in onBindViewHolder. When true, text and image bubbles get no background and the
     * selected or checked state drawables are skipped.
     */
    private boolean isHideBubbleBg = false;

    /**
     * Each view field from here down is looked up once in initView from the inflated layout, so
     * all of them are null until onCreateView has run.
     */
    private TextView chatUserCountTv;
    private RecyclerView chatRv;
    private CheckBox forbiddenCheckBox;
    private TextView msgSendTv;//聊天输入框
    private ImageView msgSendIv;
    private ImageView emojiSendIv;//表情按钮
    private FrameLayout emojiContainer;
    EmojiFragment emojiFragment;
    private TextView newMessageTv;
    private ImageView floatWindowIv;

    private ImageView closeIv;//关闭按钮

    private boolean enableChatTranslation;
    private boolean isShowEmoji;//是否显示表情
    private ImageView languageSelectBtn;//语言选择按钮
    private String languageTranslateTo; //目标翻译的语言

    private ChatPresenter chatPresenter;//聊天逻辑处理
    private ChatMessageAdapter messageAdapter;//消息列表adapter
    private Map<String, LPExpressionModel> emojiMap;
    private static final int INPUT_TYPE_IMAGE = 0;//选择图片
    private static final int INPUT_TYPE_TEXT = 1;//文字
    /**
     * Starts as INPUT_TYPE_IMAGE, so the send button first opens the picture picker. It becomes
     * INPUT_TYPE_TEXT as soon as messageText is non-empty, and drops back after a send.
     */
    private int inputType = INPUT_TYPE_IMAGE;

    /**
     * Formats message times as 24-hour "HH:mm" in the device locale, for example 14:05. Chat rows
     * and the user in/out rows share this one instance.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Matches a bracketed token of ASCII letters, digits or CJK ideographs, such as "[abc1]".
     * replaceWithEmoji and getTranslateText use it to find candidate emoji keys, which are only
     * acted on when the presenter's expression map contains the exact token.
     */
    private final Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]");

    /**
     * 输入的文本
     */
    private String messageText = "";

    /**
     * 消息最大字符限制
     */
    private static final int MAX_MESSAGE_LENGTH = 400;

    /**
     * 假的用户进出消息
     */
    public static final String MESSAGE_USER_IN = "fake_message_user_in";
    /**
     * These ids mark the synthetic join and leave rows. getItemViewType checks them before the
     * message type and maps them to MESSAGE_TYPE_USER_IN_USER_OUT.
     */
    public static final String MESSAGE_USER_OUT = "fake_message_user_out";

    /**
     * Stays null until the presenter answers the getQuickReplyList request made in updateView
     * through notifyQuickReplyList, so callers of getQuickReplyList must handle null.
     */
    private List<String> quickReplyList = null;

    /**
     * Comes from the hosting context and is used by PressListener to open the image viewer.
     * onDestroy sets it to null.
     */
    private IChatMessageCallback callback;

    /**
     * The context passed in must implement IChatMessageCallback, or the cast throws
     * ClassCastException. initEmoji runs after super(context), because it reads iRouter and the
     * window's view helper.
     */
    public ChatWindow(Context context) {
        super(context);
        callback = (IChatMessageCallback) context;
        initEmoji();
    }


    /**
     * Builds emojiMap keyed by each expression's box name, so sendTextMessage can tell in one
     * lookup whether the whole input is a single emoji. If two expressions share a box name, the
     * later one replaces the earlier.
     */
    private void initEmoji() {
        emojiMap = new HashMap<>();
        for (LPExpressionModel expressionModel : iRouter.getLiveRoom().getExpressions()) {
            emojiMap.put(expressionModel.getBoxName(), expressionModel);
        }
        // The back area only calls into chatPresenter when it is clicked. By then initView has
        // created the presenter.
        $.id(R.id.dialog_back_rl).clicked(v -> {
            chatPresenter.closeChatWindow();
        });
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        View inflater = LayoutInflater.from(context).inflate(R.layout.bjy_group_dialog_chat_layout, null);
        // The window shadow is shown unless all three hold: a live room exists, it enables the
        // fixed 1v1 chat panel, and the device is a pad. A fixed panel on a pad is therefore drawn
        // without a shadow.
        setNeedShowShadow(routerListener.getLiveRoom() == null ||
                !routerListener.getLiveRoom().enableFixChatPanel1v1() ||
                !DisplayUtils.isPad(context));
        initView(context, inflater);
        return inflater;
    }

    /**
     * Binds the views, creates the adapter and the presenter, and sets the initial translation
     * language before listeners are attached. initListener must come last because its handlers use
     * chatPresenter and the views bound here.
     */
    private void initView(Context context, View view) {
        chatUserCountTv = view.findViewById(R.id.chat_user_count_tv);
        chatRv = view.findViewById(R.id.chat_rv);
        forbiddenCheckBox = view.findViewById(R.id.chat_forbidden_cb);
        msgSendTv = view.findViewById(R.id.chat_messageText);
        msgSendIv = view.findViewById(R.id.text_send_iv);
        emojiSendIv = view.findViewById(R.id.dialog_message_emoji);
        emojiContainer = view.findViewById(R.id.dialog_message_send_emoji);
        newMessageTv = view.findViewById(R.id.new_message_tips_tv);
        floatWindowIv = view.findViewById(R.id.chat_float_window_iv);
        languageSelectBtn = view.findViewById(R.id.language_select_button);

        // The hint states the character limit by formatting MAX_MESSAGE_LENGTH (400) into the
        // string resource. notifyForbidStatus restores this same hint when chat is allowed again.
        msgSendTv.setHint(context.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH));

        messageAdapter = new ChatMessageAdapter();
        // Text rows of both types, 0 for own messages and 1 for others, get a pool size of zero.
        // Their holders are not kept in the shared recycled pool, so a fresh TextViewHolder is
        // inflated rather than one reused from the pool.
        chatRv.getRecycledViewPool().setMaxRecycledViews(0,0);
        chatRv.getRecycledViewPool().setMaxRecycledViews(ChatMessageAdapter.MESSAGE_TYPE_TEXT_OTHERS, 0);
        chatRv.setLayoutManager(new LinearLayoutWrapManager(context));
        chatRv.setAdapter(messageAdapter);

        closeIv = view.findViewById(R.id.chat_close_iv);
        chatPresenter = new ChatPresenter(this, context);
        // Starts from the device language code, for example "en" or "zh". The language popup maps
        // it to a row: "en" highlights row 0, while a code with no case such as "fr" falls to row
        // 4.
        languageTranslateTo = Locale.getDefault().getLanguage();
        // The language button is hidden or shown from the partner config once here. updateView
        // refreshes enableChatTranslation separately, and that flag controls the per-message
        // translate buttons.
        if (!iRouter.getLiveRoom().getPartnerConfig().isEnableChatTranslation()) {
            languageSelectBtn.setVisibility(View.GONE);
        } else {
            languageSelectBtn.setVisibility(View.VISIBLE);
        }

        initListener();
    }

    /**
     * Presenter wiring happens only when the base class returns true for the change. Entering the
     * room sets the router, subscribes and refreshes the header; leaving unsubscribes. Whatever
     * the base class returns, this method returns true.
     */
    @Override
    public boolean onRoomStatusChange(boolean isOnRoom) {
        if (super.onRoomStatusChange(isOnRoom)) {
            if (isOnRoom) {
                chatPresenter.setRouter(iRouter);
                chatPresenter.subscribe();
                updateView();
            } else {
                chatPresenter.unSubscribe();
            }
        }
        return true;
    }

    /**
     * Refreshes everything that depends on room data, so it runs after the presenter has
     * subscribed. In fixed 1v1 mode the header and the forbid box are hidden, and the input
     * shrinks to one ellipsized line.
     */
    private void updateView() {
        enableChatTranslation = iRouter.getLiveRoom().getPartnerConfig().isEnableChatTranslation();
        chatUserCountTv.setText(context.getString(R.string.chat_user_count, chatPresenter.getOnlineUserCount()));
        // Scrolling to getItemCount(), one past the last index, moves the list toward its end so
        // the newest message is in view.
        chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        notifyForbidStatus(chatPresenter.getForbidAllChatStatus());
        if (chatPresenter.enableFixChatPanel1v1()) {
            $.id(R.id.chat_window_top_ll).gone();
            $.id(R.id.chat_forbidden_cb).gone();
            // The back area is shown only on phones in fixed 1v1 mode; on a pad the fixed panel
            // has no back control.
            if (!DisplayUtils.isPad(context)) {
                $.id(R.id.dialog_back_rl).visible();
            }
            msgSendTv.setHint(getString(R.string.bjysc_input_chat_hint));
            msgSendTv.setMaxLines(1);
            msgSendTv.setEllipsize(TextUtils.TruncateAt.END);
            view.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color));
        }
        // Only teachers and assistants see the mute-all box, and it is checked from the
        // presenter's current forbid-all status.
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            forbiddenCheckBox.setVisibility(View.GONE);
        } else {
            forbiddenCheckBox.setChecked(chatPresenter.getForbidAllChatStatus());
        }

        chatPresenter.getQuickReplyList();
    }

    /**
     * Attaches the handlers for the forbid box, the input, the send, emoji, close and float
     * buttons, the new-message tip, list scrolling and the language popup. Each handler forwards
     * to chatPresenter or changes only local view state.
     */
    private void initListener() {
        //全体禁言
        forbiddenCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls from updateView and notifyForbidStatus also fire this listener.
            // Requiring isPressed() limits forbidChat to real user taps, so syncing the box never
            // sends a forbid request back.
            if (!forbiddenCheckBox.isPressed()) {
                return;
            }
            chatPresenter.forbidChat(isChecked);
        });

        //点击弹出发送框
        msgSendTv.setOnClickListener(v -> {
            // The tap opens the presenter's send dialog with the current draft. The result is
            // expected back through setMessageText, and the emoji panel is closed so the two do
            // not overlap.
            chatPresenter.showMessageSendFragment(messageText);
            removeEmojiFragment();
        });

        // The same button has two roles, chosen by inputType. In text mode it sends the draft and
        // resets to image mode; in image mode it opens the picture picker.
        msgSendIv.setOnClickListener(v -> {
            if (inputType == INPUT_TYPE_TEXT) {
                // The emptiness test trims the displayed text, but what is sent is messageText. A
                // whitespace-only draft is cleared without being sent.
                if (!TextUtils.isEmpty(msgSendTv.getText().toString().trim()))
                    sendTextMessage(messageText);
                messageText = "";
                msgSendTv.setText("");
                msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
                int padding = DisplayUtils.dip2px(context, 2);
                msgSendIv.setPadding(padding, padding, padding, padding);
                inputType = INPUT_TYPE_IMAGE;
                removeEmojiFragment();
                BaseUIUtils.hideSoftInput(msgSendTv, context);

            } else {
                //点击弹出照片选项
                showPictureSelect();
            }
        });

        // isShowEmoji is toggled here. showEmojiMenu also sets it to true, but removeEmojiFragment
        // does not clear it, so the next tap after another path closed the panel may toggle it
        // shut again first.
        emojiSendIv.setOnClickListener(v -> {
            BaseUIUtils.hideSoftInput(msgSendTv, context);
            isShowEmoji = !isShowEmoji;
            if (!isShowEmoji) {
                removeEmojiFragment();
            } else {
                showEmojiMenu();
            }
        });

        closeIv.setOnClickListener(v -> {
            chatPresenter.closeChatWindow();
        });

        // Tapping the new-message tip scrolls to the end. The scroll listener below then hides the
        // tip once the list actually moves.
        newMessageTv.setOnClickListener(v -> {
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        });

        chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement while the tip is showing hides it. Horizontal-only scrolls
                // (dy of 0) leave it in place.
                if (Math.abs(dy) > 0 && newMessageTv.getVisibility() == View.VISIBLE) {
                    newMessageTv.setVisibility(View.GONE);
                }
            }
        });

        // The float-chat toggle starts from the partner config flag. Each tap flips the selected
        // state, swaps the icon, and publishes the new value on the DisplayFloatChat subject for
        // other parts of the room to react to.
        floatWindowIv.setSelected(routerListener.getLiveRoom().getPartnerConfig().enableFloatChatPanel);
        floatWindowIv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), floatWindowIv.isSelected() ? R.drawable.bjy_group_float_chat_window : R.drawable.bjy_group_float_chat_window_hide, null));
        floatWindowIv.setOnClickListener(v -> {
            floatWindowIv.setSelected(!floatWindowIv.isSelected());
            floatWindowIv.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), floatWindowIv.isSelected() ? R.drawable.bjy_group_float_chat_window : R.drawable.bjy_group_float_chat_window_hide, null));
            iRouter.getSubjectByKey(EventKey.DisplayFloatChat).onNext(floatWindowIv.isSelected());
        });

        // Builds a fresh 100dp-wide popup on every tap with six fixed language labels. The
        // highlighted row comes from languageTranslateTo, and a row tap stores the new code
        // through setLanguageSelect.
        languageSelectBtn.setOnClickListener(v -> {
            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setFocusable(true);
            int popupWidth = DisplayUtils.dip2px(context, 100f);
            popupWindow.setWidth(popupWidth);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            List<String> languageList = new ArrayList<>();
            languageList.add(context.getString(R.string.bjysc_translate_language_english));
            languageList.add(context.getString(R.string.bjysc_translate_language_japanese));
            languageList.add(context.getString(R.string.bjysc_translate_language_vietnamese));
            languageList.add(context.getString(R.string.bjysc_translate_language_indonesian));
            languageList.add(context.getString(R.string.bjysc_translate_language_simplified_chinese));
            languageList.add(context.getString(R.string.bjysc_translate_language_traditional_chinese));

            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            int selectPosition;
            // Codes map to rows: "en" to 0, "jp" to 1, "vie" to 2, "id" to 3, "cht" to 5. Any
            // other value, including "zh", selects row 4, the simplified Chinese entry.
            switch (languageTranslateTo) {
                case "en":
                    selectPosition = 0;
                    break;
                case "jp":
                    selectPosition = 1;
                    break;
                case "vie":
                    selectPosition = 2;
                    break;
                case "id":
                    selectPosition = 3;
                    break;
                case "cht":
                    selectPosition = 5;
                    break;
                default:
                    selectPosition = 4;
            }

            LanguageSelectMenuAdapter adapter = new LanguageSelectMenuAdapter(languageList, selectPosition);
            ListView listView = new ListView(context);
            ShadowUtil.ShadowGroup shadowGroup = ShadowUtil.initShadowView(context, listView);
            // If the shadow wrapper cannot be built, the tap does nothing and no popup is shown.
            if (shadowGroup == null) {
                return;
            }

            // 为语言选择控件添加阴影
            if (shadowGroup.getContentView() != null) {
                ShadowUtil.setViewBoundShadow(shadowGroup.getShadowContainer());
            }
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
            drawable.setCornerRadius(DisplayUtils.dip2px(context, 4));
            listView.setBackground(drawable);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setPadding(0, DisplayUtils.dip2px(context, 2f), 0, DisplayUtils.dip2px(context, 2f));
            // The selection is written straight into the visible rows, not through the adapter, so
            // the next popup takes its highlight from the updated languageTranslateTo instead.
            listView.setOnItemClickListener((parent, itemView, currentPosition, id) -> {
                setLanguageSelect(listView, currentPosition, languageList.size());
                popupWindow.dismiss();
            });

            popupWindow.setContentView(shadowGroup.getContentView());
            int[] location = new int[2];
            languageSelectBtn.getLocationOnScreen(location);
            // The content is measured before it is shown, and index 1 of the returned size is used
            // as the popup height so the popup can sit entirely above the button.
            int popupHeight = KUtilsKt.atMostViewSize(shadowGroup.getContentView())[1];

            // The popup opens up and to the left of the button. For example, with the button at
            // (800, 600), a popup 240 px high and 100dp equal to 200 px, it is shown at (600,
            // 360).
            popupWindow.showAtLocation(languageSelectBtn, Gravity.NO_GRAVITY, location[0] - DisplayUtils.dip2px(context, 100f), location[1] - popupHeight);
        });
    }

    /**
     * Restyles every row and stores the code for the chosen position. It relies on all size rows
     * being current children of the ListView, since it reaches each one by getChildAt(i).
     */
    private void setLanguageSelect(ListView listView, int position, int size) {
        for (int i = 0; i < size; i++) {
            TextView languageTv = listView.getChildAt(i).findViewById(R.id.tv_language);
            if (i == position) {
                listView.getChildAt(i).findViewById(R.id.ic_language_is_selected).setVisibility(View.VISIBLE);
                languageTv.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                // This mirrors the switch in initListener in reverse: row 4 and any row without a
                // case become "zh", and row 5 becomes "cht".
                switch (i) {
                    case 0:
                        languageTranslateTo = "en";
                        break;
                    case 1:
                        languageTranslateTo = "jp";
                        break;
                    case 2:
                        languageTranslateTo = "vie";
                        break;
                    case 3:
                        languageTranslateTo = "id";
                        break;
                    case 5:
                        languageTranslateTo = "cht";
                        break;
                    default:
                        languageTranslateTo = "zh";
                }
            } else {
                listView.getChildAt(i).findViewById(R.id.ic_language_is_selected).setVisibility(View.INVISIBLE);
                languageTv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
            }
        }
    }

    /**
     * Only a draft that is exactly one emoji box name is sent as an emoji, rewritten as "[" + key
     * + "]". A draft that mixes text and emoji goes through sendTextMessage unchanged.
     */
    public void sendTextMessage(String text) {
        LPExpressionModel expressionModel = emojiMap.get(text);
        if (expressionModel != null) {
            chatPresenter.sendEmojiMessage("[".concat(expressionModel.getKey()).concat("]"));
        } else {
            chatPresenter.sendTextMessage(text);
        }
    }

    /**
     * Does nothing until showEmojiMenu has created a fragment. The context must be an
     * AppCompatActivity, and commitAllowingStateLoss lets the removal happen even after the
     * activity's state was saved.
     */
    private void removeEmojiFragment() {
        if (emojiFragment != null) {
            emojiContainer.setVisibility(View.GONE);
            emojiSendIv.setSelected(false);
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.remove(emojiFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void notifyOnlineUserCountChange() {
        chatUserCountTv.setText(context.getString(R.string.chat_user_count, chatPresenter.getOnlineUserCount()));
    }

    /**
     * Presenter callbacks may arrive off the main thread. In that case the refresh is posted
     * through runOnUiThread; if the context is not an AppCompatActivity, the refresh is not
     * performed at all.
     */
    @Override
    public void notifyMessageDataSetChange() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(() -> {
                    messageAdapter.notifyDataSetChanged();
                    chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
                });
            }
        } else {
            messageAdapter.notifyDataSetChanged();
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    /**
     * Uses the same thread handling as notifyMessageDataSetChange. The insert and the
     * scroll-or-tip decision both run in onMessageArrived on the main thread.
     */
    @Override
    public void notifyMessageItemInsert(int position, boolean isFromMine) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(
                        () -> onMessageArrived(position, isFromMine)
                );
            }
        } else {
            onMessageArrived(position, isFromMine);
        }
    }

    /**
     * Unlike the other notify methods there is no thread switch here, so it must be called on the
     * main thread.
     */
    @Override
    public void notifyMessageItemRemove(int position) {
        messageAdapter.notifyItemRemoved(position);
    }

    /**
     * Students get a different hint, and both the emoji and send buttons stop being clickable
     * while chat is forbidden. Teachers and assistants keep full input. The box is synced from the
     * presenter rather than from isForbid, and the isPressed guard keeps that sync from sending a
     * request.
     */
    @Override
    public void notifyForbidStatus(boolean isForbid) {
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            msgSendTv.setHint(isForbid ? context.getString(R.string.chat_forbidden) :
                    context.getString(R.string.chat_enter_editText_hint, MAX_MESSAGE_LENGTH));
            emojiSendIv.setClickable(!isForbid);
            msgSendIv.setClickable(!isForbid);
        }
        forbiddenCheckBox.setChecked(chatPresenter.getForbidAllChatStatus());
    }

    @Override
    public void notifyTranslateMessage(LPMessageTranslateModel messageTranslateModel) {
        // The presenter stores the translation and returns the row index on the calling thread.
        // Only the row refresh is moved to the main thread.
        int index = chatPresenter.translateMessage(messageTranslateModel);

        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(
                        () -> onTranslateMessageArrived(index)
                );
            }
        } else {
            onTranslateMessageArrived(index);
        }
    }

    /**
     * Kept for later reads through getQuickReplyList; nothing in this window redraws when the list
     * changes.
     */
    @Override
    public void notifyQuickReplyList(List<String> quickReplyList) {
        this.quickReplyList = quickReplyList;
    }

    public List<String> getQuickReplyList() {
        return quickReplyList;
    }

    /**
     * 有消息插入
     *
     * @param position   当前插入消息位置
     * @param isFromMine 当前插入消息是否来自本人，若为本人则不应该弹出新消息提示
     */
    private void onMessageArrived(int position, boolean isFromMine) {
        // The insert is announced before isChatRVAtBottom runs, so the adapter count already
        // includes the new item while the visible range still reflects the previous layout.
        messageAdapter.notifyItemInserted(position);
        // If the list was not at the bottom and someone else sent the message, the tip is shown
        // and the list stays put. In every other case the tip is hidden and the list scrolls to
        // the end.
        if (!isChatRVAtBottom() && !isFromMine) {
            newMessageTv.setVisibility(View.VISIBLE);
        } else {
            newMessageTv.setVisibility(View.GONE);
            chatRv.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    /**
     * Only the translated row is rebound. The index comes from chatPresenter.translateMessage.
     */
    private void onTranslateMessageArrived(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    /**
     * Called with the draft coming back from the send dialog. A non-empty draft switches the
     * button to the send icon with no padding; an empty one restores the picture icon with 2dp
     * padding and image mode.
     */
    public void setMessageText(String messageText) {
        this.messageText = messageText;
        msgSendTv.setText(messageText);
        if (!TextUtils.isEmpty(this.messageText)) {
            msgSendIv.setImageResource(R.drawable.ic_chat_send);
            msgSendIv.setPadding(0, 0, 0, 0);
            inputType = INPUT_TYPE_TEXT;
        } else {
            msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
            int padding = DisplayUtils.dip2px(context, 2);
            msgSendIv.setPadding(padding, padding, padding, padding);
            inputType = INPUT_TYPE_IMAGE;
        }
    }

    /**
     * The panel is built 100 ms after the call, giving the container time to be measured and laid
     * out, which matters because its sizes are read from the measured views. A new EmojiFragment
     * is created and added on every call.
     */
    public void showEmojiMenu() {
        isShowEmoji = true;
        emojiContainer.postDelayed(() -> {
            emojiContainer.setVisibility(View.VISIBLE);
            emojiSendIv.setSelected(true);
            emojiFragment = EmojiFragment.newInstance();
            // In fixed 1v1 mode the panel is capped to the window width. On a pad its height is
            // the window height minus the input bar minus 20 px; for example 1000 - 120 - 20 gives
            // 860 px, which is written to both the container and the fragment.
            if (routerListener.getLiveRoom().enableFixChatPanel1v1()) {
                emojiFragment.setMaxWidth(view.getMeasuredWidth());
                if (DisplayUtils.isPad(context)) {//平板
                    emojiFragment.setMaxHeight(emojiContainer.getLayoutParams().height =
                            view.getMeasuredHeight() - $.id(R.id.chat_enter_rl).view().getMeasuredHeight() - 20
                    );
                }
            }
            emojiFragment.setRouter(iRouter);
            // Each chosen emoji appends its box name to messageText and switches the button to
            // send mode. Only a draft already longer than MAX_MESSAGE_LENGTH is refused with a
            // toast; at 400 characters or fewer the name is still appended.
            emojiFragment.setCallBack(model -> {
                //选择表情后添加到editText表达式集合
                if (messageText.length() > MAX_MESSAGE_LENGTH) {
                    ToastCompat.showToast(context, context.getString(R.string.chat_input_text_beyond_tips, MAX_MESSAGE_LENGTH), Toast.LENGTH_SHORT);
                    return;
                }
                messageText += model.getBoxName();
                msgSendTv.setText(messageText);
                if (!TextUtils.isEmpty(messageText)) {
                    msgSendIv.setImageResource(R.drawable.ic_chat_send);
                    msgSendIv.setPadding(0, 0, 0, 0);
                    inputType = INPUT_TYPE_TEXT;
                } else {
                    msgSendIv.setImageResource(R.drawable.bg_chat_send_img_selector);
                    int padding = DisplayUtils.dip2px(context, 2);
                    msgSendIv.setPadding(padding, padding, padding, padding);
                    inputType = INPUT_TYPE_IMAGE;
                }
            });

            // The fragment is added into the container with id dialog_message_send_emoji. The
            // context must be an AppCompatActivity for this cast to succeed.
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.dialog_message_send_emoji, emojiFragment);
            transaction.commitAllowingStateLoss();
        }, 100);
    }

    /**
     * Opens the library's single-image album picker with no cropping, themed with the live blue as
     * its main color. The emoji panel and the keyboard are closed right after the picker is
     * launched.
     */
    public void showPictureSelect() {
        if (context == null) return;
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        builder.setMainElementsColor(ContextCompat.getColor(context, R.color.bjysc_live_blue));
        BJCommonImageCropHelper.openImageSingleAblum(context, BJCommonImageCropHelper.PhotoCropType.None, builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(List<PhotoInfo> resultList) {
                // Only a result of exactly one photo is sent, by its file path. An empty list or
                // several items send nothing.
                if (resultList.size() == 1) {
                    chatPresenter.sendImageMessage(resultList.get(0).getPhotoPath());
                }
            }

            @Override
            public void onHandlerFailure(String errorMsg) {
                showToastMessage(errorMsg);
            }
        });
        removeEmojiFragment();
        BaseUIUtils.hideSoftInput(msgSendTv, context);
    }

    /**
     * Builds the text-bubble background as a state list keyed on selected and the custom
     * state_checked attribute. The first matching entry wins: selected plus checked uses the
     * product color, checked without selected and neither state use the negative background, each
     * with a different corner set.
     */
    private Drawable getMultiTextStateDrawable() {
        int radius = DisplayUtils.dip2px(context, 16);
        Drawable checkedDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).cornerRadii(radius, 0, radius, radius).build();
        Drawable normalDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, radius, radius, radius).build();
        Drawable defDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, radius, radius, radius).build();
        // No entry matches a view that is selected but not checked. setMultiState always sets
        // checked whenever it sets selected, so that combination does not arise from this adapter.
        return new StateListDrawableBuilder()
                .multiState(new int[][]{
                                        {android.R.attr.state_selected, R.attr.state_checked},
                                        {-android.R.attr.state_selected, R.attr.state_checked},
                                        {-android.R.attr.state_selected, -R.attr.state_checked}},
                                new Drawable[]{checkedDrawable, normalDrawable, defDrawable})
                .multiBuild();
    }

    /**
     * Same layout as getMultiTextStateDrawable, but keyed on bjlive_state_checked_img, the checked
     * state attribute used by CheckImageView in image rows.
     */
    private Drawable getMultiImgStateDrawable() {
        int radius = DisplayUtils.dip2px(context, 16);
        Drawable checkedDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).cornerRadii(radius, 0, radius, radius).build();
        Drawable normalDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, radius, radius, radius).build();
        Drawable defDrawable = new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadii(0, radius, radius, radius).build();
        return new StateListDrawableBuilder()
                .multiState(new int[][]{
                                        {android.R.attr.state_selected, R.attr.bjlive_state_checked_img},
                                        {-android.R.attr.state_selected, R.attr.bjlive_state_checked_img},
                                        {-android.R.attr.state_selected, -R.attr.bjlive_state_checked_img}},
                                new Drawable[]{checkedDrawable, normalDrawable, defDrawable})
                .multiBuild();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed before context becomes null. Rows bound afterwards return
        // early on the null context check in onBindViewHolder.
        chatPresenter.destroy();
        callback = null;
        context = null;
    }

    /**
     * Decides whether a new message should scroll the list or show the tip. An empty visible range
     * counts as at the bottom; otherwise the list must be idle and its last visible row must be
     * the one just before the newest.
     */
    private boolean isChatRVAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRv.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        int visibleCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int scrollState = chatRv.getScrollState();
        if (visibleCount == 0) {
            // no data visible
            return true;
        } else if (visibleCount > 0) {
            // The adapter already counts the inserted item here. For example, with 10 items after
            // an insert, a last visible position of 8, the previous last row, while idle returns
            // true, and a position of 7 returns false.
            if (last == itemCount - 2 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // bottom
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards to the presenter, so this works only after initView has created chatPresenter.
     */
    public void setOnChatFilterListener(OnChatFilterListener listener) {
        chatPresenter.setOnChatFilterListener(listener);
    }

    /**
     * Builds a 64dp popup listing only the actions allowed for this message. Recall status 1
     * offers revoke, 2 offers delete, copy is always offered, and report is added for others'
     * messages when reporting is enabled and the app channel matches.
     */
    @Override
    public void showMenu(int x, int y, View view, IMessageModel message, boolean isImage) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        int popupWidth = DisplayUtils.dip2px(context, 64f);
        popupWindow.setWidth(popupWidth);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        List<String> stringList = new ArrayList<>();
        int reCallStatus = chatPresenter.getRecallStatus(message);
        if (reCallStatus == 1) {
            stringList.add(getString(R.string.bjy_base_chat_revoke));
        }
        if (reCallStatus == 2) {
            stringList.add(getString(R.string.bjy_base_chat_delete));
        }
        stringList.add(getString(R.string.bjy_base_chat_copy));
        //华为渠道才显示举报功能
        final boolean enableReport = routerListener.getLiveRoom() != null &&
                routerListener.getLiveRoom().getPartnerConfig() != null &&
                routerListener.getLiveRoom().getPartnerConfig().enableRoomChatReport;
        // Report is never offered for the current user's own messages, and it needs both the
        // partner flag and the exact channel string.
        if (!message.getFrom().equals(routerListener.getLiveRoom().getCurrentUser()) && enableReport && "HuaWeiStore".equals(CommonUtils.getChannel(context))) {
            stringList.add(getString(R.string.bjy_base_chat_report));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.bjy_group_menu_chat_message, stringList.toArray(new String[0]));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        drawable.setCornerRadius(DisplayUtils.dip2px(context, 4));
        ListView listView = new ListView(context);
        listView.setBackground(drawable);
        listView.setAdapter(arrayAdapter);
        listView.setDividerHeight(0);
        listView.setPadding(0, DisplayUtils.dip2px(context, 2f), 0, DisplayUtils.dip2px(context, 2f));
        // Actions are told apart by comparing the tapped label with the string resources. Revoke
        // and delete both go to reCallMessage, and the presenter decides which applies from the
        // message.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            String s = stringList.get(position);
            if (getString(R.string.bjy_base_chat_copy).equals(s)) {
                if (isImage) {
                    copy("[img:" + message.getUrl() + "]");
                } else {
                    copy(message.getContent());
                }
            } else if (getString(R.string.bjy_base_chat_revoke).equals(s) || getString(R.string.bjy_base_chat_delete).equals(s)) {
                chatPresenter.reCallMessage(message);
            } else if (getString(R.string.bjy_base_chat_report).equals(s)) {
                ReportDialog reportDialog = new ReportDialog(context);
                reportDialog.setSubmitListener(reason -> {
                    chatPresenter.reportMessage(reason, message);
                    reportDialog.dismiss();
                });
                reportDialog.show();
            }
            popupWindow.dismiss();
        });
        popupWindow.setContentView(listView);
        // x is centred by subtracting half the 64dp width; for example x = 500 at 192 px width
        // gives 404. getHeight returns the WRAP_CONTENT value set above rather than a measured
        // height, so y - getHeight() is y + 2.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x - popupWindow.getWidth() / 2, y - popupWindow.getHeight());
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled "Label". Any exception
     * from the clipboard service is caught and produces no message.
     */
    private void copy(String content) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        } catch (Exception e) {
        }
    }

    /**
     * Gesture handler attached to one image row, holding its message and item view. Long press
     * opens the message menu; a single tap opens the image viewer.
     */
    class PressListener extends GestureDetector.SimpleOnGestureListener {

        private View parent;
        private IMessageModel iMessageModel;

        public PressListener(IMessageModel iMessageModel, RecyclerView.ViewHolder holder) {
            this.iMessageModel = iMessageModel;
            this.parent = holder.itemView;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // The raw screen coordinates of the press position the menu. isImage is true, so copy
            // takes the "[img:...]" form.
            showMenu((int) e.getRawX(), (int) e.getRawY(), parent, iMessageModel, true);

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The viewer gets every chat image URL from the presenter plus the index of this
            // message's URL in that list. Returning true consumes the tap.
            callback.displayImage(chatPresenter.getChatImageUrls(), chatPresenter.getIndexOfChatImage(iMessageModel.getUrl()));
            return true;
        }
    }

    /**
     * Glide target that sizes the image view to the loaded bitmap. The context is held weakly, so
     * a load that finishes after the context is gone is dropped.
     */
    private static class ImageTarget extends SimpleTarget<Bitmap> {
        private WeakReference<Context> mContext;
        private ImageView imageView;

        ImageTarget(Context context, ImageView view) {
            this.imageView = view;
            this.mContext = new WeakReference<>(context);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            final Context context = mContext.get();

            if (context == null) {
                return;
            }

            // The image view's parent must be a RelativeLayout, since its layout params are cast
            // to RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int[] imageSize = new int[]{resource.getWidth(), resource.getHeight()};
            // The bitmap's own width and height are fitted against 180 by 135 dp, and the adjusted
            // size is read back from the same array into the layout params before the bitmap is
            // set.
            ChatImageUtil.calculateImageSize(imageSize, DisplayUtils.dip2px(context, 180), DisplayUtils.dip2px(context, 135));
            layoutParams.width = imageSize[0];
            layoutParams.height = imageSize[1];
            imageView.setLayoutParams(layoutParams);

            imageView.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
        }
    }

    /**
     * Maps each presenter message to one of five row kinds and binds it. Getting the data and the
     * item count from chatPresenter keeps the list and the presenter on one source of truth.
     */
    class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.BaseViewHolder> {
        /**
         * View type ids are 0, 1, 4, 5 and 6. Types 0 and 1 are the ones whose pool size initView
         * sets to zero.
         */
        private static final int MESSAGE_TYPE_TEXT_MINE = 0;
        private static final int MESSAGE_TYPE_TEXT_OTHERS = MESSAGE_TYPE_TEXT_MINE + 1;
        private static final int MESSAGE_TYPE_IMAGE_MINE = MESSAGE_TYPE_TEXT_MINE + 4;
        private static final int MESSAGE_TYPE_IMAGE_OTHERS = MESSAGE_TYPE_TEXT_MINE + 5;
        private static final int MESSAGE_TYPE_USER_IN_USER_OUT = MESSAGE_TYPE_TEXT_MINE + 6;

        /**
         * A matching layout is inflated for each type. The final null is only reached for a type
         * getItemViewType never returns.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == MESSAGE_TYPE_TEXT_MINE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_myself, parent, false);
                return new TextViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_TEXT_OTHERS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_msg_others, parent, false);
                return new TextViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_IMAGE_MINE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_myself, parent, false);
                return new ImageViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_IMAGE_OTHERS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_img_msg_others, parent, false);
                return new ImageViewHolder(view);
            } else if (viewType == MESSAGE_TYPE_USER_IN_USER_OUT) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_user_in_user_out, parent, false);
                return new UserInUserOutViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            IMessageModel message = chatPresenter.getMessage(position);
            // Rows are left as they are when the window has been destroyed or the presenter has no
            // message at this position.
            if (context == null || message == null) {
                return;
            }

            // Join and leave rows show only the content text and an optional time, then return,
            // because they have no bubble, name or translate button.
            if (holder instanceof UserInUserOutViewHolder) {
                UserInUserOutViewHolder userInUserOutViewHolder = (UserInUserOutViewHolder) holder;
                userInUserOutViewHolder.nameTv.setText(message.getContent());
                if (message.getTimestamp() != null) {
                    userInUserOutViewHolder.timeTv.setVisibility(View.VISIBLE);
                    userInUserOutViewHolder.timeTv.setText(simpleDateFormat.format(message.getTimestamp()));
                } else {
                    userInUserOutViewHolder.timeTv.setVisibility(View.GONE);
                }
                return;
            }

            // The sender name passes through getEncodePhoneNumber before display, and the time
            // uses the shared HH:mm format.
            holder.chatNameTv.setText(CommonUtils.getEncodePhoneNumber(message.getFrom().getName()));
            holder.chatTimeTv.setText(simpleDateFormat.format(message.getTime()));
            if (holder instanceof TextViewHolder) {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.chatMessageView.setMessage(message.getContent());
                textViewHolder.chatMessageView.setMessageModel(message);
                textViewHolder.chatMessageView.setChatMessageListener(ChatWindow.this);
                if (enableChatTranslation && message.getMessageType() != LPConstants.MessageType.EmojiWithName
                        && message.getMessageType() != LPConstants.MessageType.Emoji) {
                    textViewHolder.chatTranslateBtn.setVisibility(View.VISIBLE);
                } else {
                    textViewHolder.chatTranslateBtn.setVisibility(View.GONE);
                }
                // At this point the translate button is visible only when translation is enabled
                // and the message is not an emoji type. The check further down may hide it again.
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                String content = message.getContent();
                // Content may carry a translation after the "-@translate@-" separator. Only the
                // part before it is shown as the message, for example "hello" from
                // "hello-@translate@-bonjour".
                if (content.contains("-@translate@-")) {
                    String[] messages = content.split("-@translate@-");
                    content = messages[0];
                }
                spannableString.append(replaceWithEmoji(content, textViewHolder.chatMessageView.getTextView()));
                // The line height span covers the text up to its last character, so every line of
                // the bubble takes the ChatMessageView's line height.
                spannableString.setSpan(textViewHolder.chatMessageView.getLineHeightSpan(), 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textViewHolder.chatMessageView.getTextView().setText(spannableString);
                // The reference block is removed first and added back only for messages that carry
                // a reference, so a reused bubble never keeps an old quote.
                textViewHolder.chatMessageView.removeReferenceMessage();
                if (message.getReference() != null) {

                    textViewHolder.chatMessageView.addReferenceMessage();
                    String referenceMessageContent = message.getReference().content;
                    SpannableStringBuilder spannableStringReference = new SpannableStringBuilder();
                    spannableStringReference.append(replaceWithEmoji(referenceMessageContent, textViewHolder.chatMessageView.getReferenceTextView()));
                    spannableStringReference.setSpan(textViewHolder.chatMessageView.getLineHeightSpan(), 0, referenceMessageContent.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    textViewHolder.chatMessageView.getReferenceTextView().setText(spannableStringReference);
                }
                // The click toggles between two actions. If the translation for the current target
                // language is already showing, it is hidden; otherwise the message is marked as
                // translating and a request is sent from "auto" to the target language.
                textViewHolder.chatTranslateBtn.setOnClickListener(v -> {
                    // An empty target code falls back to "zh".
                    String toTranslateText = languageTranslateTo.isEmpty() ? "zh" : languageTranslateTo;
                    LPMessageModel lpMessageModel = (LPMessageModel) message;
                    // The language is recorded on the message model before the request, so a
                    // second tap with the same target and the translation visible hides it instead
                    // of asking again.
                    if (TextUtils.equals(toTranslateText, lpMessageModel.translateLanguage) && textViewHolder.chatMessageView.isTranslate()) {
                        textViewHolder.chatMessageView.removeTranslateMessage();
                    } else {
                        textViewHolder.chatMessageView.translateMessage();
                        // The translation request sends the text without known emoji tokens and
                        // without any previous translation suffix.
                        String translateMessage = getTranslateText(message.getContent());
                        lpMessageModel.translateLanguage = toTranslateText;
                        chatPresenter.sendTranslateMessage(translateMessage,
                                message.getFrom().getUserId() + message.getTime().getTime(),
                                String.valueOf(iRouter.getLiveRoom().getRoomId()),
                                iRouter.getLiveRoom().getCurrentUser().getUserId(),
                                "auto", toTranslateText);
                    }
                });
                // This narrows the visibility set above: the button is also hidden when nothing is
                // left after removing known emoji tokens, or when the content is only emojis.
                textViewHolder.chatTranslateBtn.setVisibility(textViewHolder.chatTranslateBtn.getVisibility() != View.VISIBLE || getTranslateText(message.getContent()).isEmpty() || CommUtilsKt.isOnlyEmojis(message.getContent()) ?
                        View.GONE : View.VISIBLE);
                // Links and email addresses become clickable only for teacher or assistant
                // messages. Everyone else's text has its auto-link mask cleared.
                if (message.getFrom().getType() == LPConstants.LPUserType.Teacher || message.getFrom().getType() == LPConstants.LPUserType.Assistant) {
                    Linkify.addLinks(textViewHolder.chatMessageView.getTextView(), Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                } else {
                    textViewHolder.chatMessageView.getTextView().setAutoLinkMask(0);
                }
                // Own messages use the positive dialog text color and a white divider line; all
                // others use the negative text color and a black divider.
                if (isMyself(message)) {
                    textViewHolder.chatMessageView.setMessageColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
                    textViewHolder.chatMessageView.setDividerLineColor(ContextCompat.getColor(context, R.color.bjysc_divider_line_white));
                } else {
                    textViewHolder.chatMessageView.setMessageColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
                    textViewHolder.chatMessageView.setDividerLineColor(ContextCompat.getColor(context, R.color.bjysc_divider_line_black));
                }
                if (isHideBubbleBg) {
                    textViewHolder.chatMessageView.setBackgroundResource(0);
                } else {
                    setMultiState(textViewHolder.chatMessageView, message);
                }

            } else if (holder instanceof ImageViewHolder) {
                // Any Glide request still tied to this holder is cleared before a new one starts,
                // so a slow earlier load cannot land on the rebound row.
                ImageViewHolder imgHolder = (ImageViewHolder) holder;
                if (imgHolder.imageTarget != null) {
                    Glide.with(context).clear(imgHolder.imageTarget);
                    imgHolder.imageTarget = null;
                }

                if (isHideBubbleBg) {
                    imgHolder.chatImageView.setBackgroundResource(0);
                } else {
                    setMultiCheckedState(imgHolder.chatImageView, message);
                }

                // A local upload is shown from its file path. Its bounds are decoded first to size
                // it, and the failure mark plus retry click appear only when the upload has
                // failed.
                if (message instanceof UploadingImageModel) { //上传图片中
                    // With inJustDecodeBounds only the width and height are read and no bitmap is
                    // allocated. The sizes are then fitted to 100 by 50 dp and used as the Glide
                    // override.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(message.getUrl(), options);
                    int[] imageSize = new int[]{options.outWidth, options.outHeight};
                    ChatImageUtil.calculateImageSize(imageSize, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 50));
                    Glide.with(context)
                            .load(message.getUrl())
                            .apply(new RequestOptions()
                                    .override(imageSize[0], imageSize[1])
                                    .transform(new RoundedCorners(DisplayUtils.dip2px(context, 10))))
                            .into(imgHolder.chatImageView);
                    UploadingImageModel uploadingImageModel = (UploadingImageModel) message;
                    if (uploadingImageModel.getStatus() == UploadingImageModel.STATUS_UPLOADING) {
                        imgHolder.exclamationTv.setVisibility(View.GONE);
                    } else if (uploadingImageModel.getStatus() == UploadingImageModel.STATUS_UPLOAD_FAILED) { //上传失败
                        imgHolder.exclamationTv.setVisibility(View.VISIBLE);
                        // Tapping a failed upload calls reUploadImage with no argument, so the
                        // presenter decides which image to retry.
                        imgHolder.chatImageView.setOnClickListener(v -> chatPresenter.reUploadImage());
                    }
                } else {
                    // Sent images are loaded as bitmaps through ImageTarget, which sizes the view.
                    // The URL requests a scaled version limited to 300 by 300 with the "m_mfit"
                    // mode.
                    ImageTarget imageTarget = new ImageTarget(context, imgHolder.chatImageView);
                    imgHolder.imageTarget = imageTarget;
                    Glide.with(context)
                            .asBitmap()
                            .apply(new RequestOptions()
                                    .transform(new RoundedCorners(DisplayUtils.dip2px(context, 10))))
                            .load(AliCloudImageUtil.getScaledUrl(message.getUrl(), "m_mfit", 300, 300))
                            .into(imageTarget);

                    // A new gesture detector is made per bind with this row's message. The touch
                    // listener returns true, so every touch on the image goes to the detector and
                    // nothing else.
                    GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(context, new PressListener(message, imgHolder));

                    imgHolder.chatImageView.setOnTouchListener((v, event) -> {
                        gestureDetectorCompat.onTouchEvent(event);
                        return true;
                    });

                }
            }
        }

        /**
         * Join and leave ids are checked before the message type. A sender whose number equals the
         * current user's picks the "mine" layouts.
         */
        @Override
        public int getItemViewType(int position) {
            IMessageModel iMessageModel = chatPresenter.getMessage(position);
            // A message without a sender counts as not mine.
            boolean isMySelf = iMessageModel.getFrom() != null &&
                    (iMessageModel.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()));

            if (MESSAGE_USER_IN.equals(iMessageModel.getId()) || MESSAGE_USER_OUT.equals(iMessageModel.getId())) {
                return MESSAGE_TYPE_USER_IN_USER_OUT;
            }

            switch (iMessageModel.getMessageType()) {
                case Text:
                case Emoji:
                case EmojiWithName:
                    return isMySelf ? MESSAGE_TYPE_TEXT_MINE : MESSAGE_TYPE_TEXT_OTHERS;
                case Image:
                    return isMySelf ? MESSAGE_TYPE_IMAGE_MINE : MESSAGE_TYPE_IMAGE_OTHERS;
                // Any message type other than text, emoji or image is drawn with the own-text
                // layout.
                default:
                    return MESSAGE_TYPE_TEXT_MINE;
            }
        }

        @Override
        public int getItemCount() {
            return chatPresenter.getMessageCount();
        }

        /**
         * Teacher messages are always checked and only selected when the current user sent them.
         * Other senders are selected and checked together exactly when the message is the user's
         * own. With the state list this gives: own uses the product color, another teacher's
         * message the second entry, anyone else the default.
         */
        private void setMultiState(ChatMessageView view, IMessageModel message) {
            if (message.getFrom().getType() == LPConstants.LPUserType.Teacher) {
                view.setSelected(message.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()));
                view.setStateChecked(true);
            } else {
                //判断是否是自己的消息 背景颜色区分
                if (message.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber())) {
                    view.setSelected(true);
                    view.setStateChecked(true);
                } else {
                    view.setSelected(false);
                    view.setStateChecked(false);
                }
            }
        }

        /**
         * Same rule as setMultiState, applied to a CheckImageView for image bubbles.
         */
        private void setMultiCheckedState(CheckImageView imageView, IMessageModel message) {
            if (message.getFrom().getType() == LPConstants.LPUserType.Teacher) {
                imageView.setSelected(message.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber()));
                imageView.setStateChecked(true);
            } else {
                //判断是否是自己的消息 背景颜色区分
                if (message.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber())) {
                    imageView.setSelected(true);
                    imageView.setStateChecked(true);
                } else {
                    imageView.setSelected(false);
                    imageView.setStateChecked(false);
                }
            }
        }

        /**
         * Compares sender and current user by number, the same test getItemViewType uses for the
         * mine layouts.
         */
        private boolean isMyself(IMessageModel message) {
            return message.getFrom().getNumber().equals(chatPresenter.getCurrentUser().getNumber());
        }

        /**
         * Each bracketed token found in the presenter's expression map gets a centred image span
         * sized from the view's text size. Tokens that are not in the map stay as plain text.
         */
        private SpannableStringBuilder replaceWithEmoji(String messageContent, TextView view) {
            Matcher matcher = pattern.matcher(messageContent);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(messageContent);
            while (matcher.find()) {
                String tempText = matcher.group();
                // Only exact keys turn into images; for example "[ab]" becomes an image only if
                // the expressions contain "[ab]".
                if (chatPresenter.getExpressions().containsKey(tempText)) {
                    Drawable drawable = new URLImageParser(view, view.getTextSize()).getDrawable(chatPresenter.getExpressions().get(tempText));
                    spannableString.setSpan(new CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.removeSpan(tempText);
                }
            }
            return spannableString;
        }

        private String getTranslateText(String content) {
            // Without the separator, split returns the whole content as element 0.
            String translateText = content.split("-@translate@-")[0];
            Matcher matcher = pattern.matcher(translateText);
            while (matcher.find()) {
                String tempText = matcher.group();
                if (chatPresenter.getExpressions().containsKey(tempText)) {
                    translateText = translateText.replace(tempText, "");
                }
            }

            return translateText;
        }


        //Base view holder----------------------------------------------------------------------------
        class BaseViewHolder extends RecyclerView.ViewHolder {
            //名字
            TextView chatNameTv;
            //时间
            TextView chatTimeTv;

            /**
             * Name and time views are looked up by fixed ids. Layouts that lack them, such as the
             * join and leave row, leave these fields null, which is why onBindViewHolder returns
             * before using them for that type.
             */
            BaseViewHolder(View itemView) {
                super(itemView);
                chatTimeTv = itemView.findViewById(R.id.chat_time_tv);
                chatNameTv = itemView.findViewById(R.id.chat_user_tv);
            }
        }


        //Image view holder---------------------------------------------------------------------------
        class ImageViewHolder extends BaseViewHolder {

            //图片
            CheckImageView chatImageView;
            /**
             * The target of the last Glide load for this row. It is null for uploading images and
             * is cleared on every bind.
             */
            ImageTarget imageTarget;
            //声明图片上传失败布局
            TextView exclamationTv;

            ImageViewHolder(View itemView) {
                super(itemView);
                chatImageView = itemView.findViewById(R.id.img_msg_iv);
                exclamationTv = itemView.findViewById(R.id.item_chat_image_exclamation);
                // The state list background is set once when the holder is created; binding
                // changes only the selected and checked flags.
                chatImageView.setBackground(getMultiImgStateDrawable());
            }
        }

        //Text view holder----------------------------------------------------------------------------
        class TextViewHolder extends BaseViewHolder {

            //文本消息
            ChatMessageView chatMessageView;
            ImageView chatTranslateBtn;

            /**
             * The text bubble gets its state list background here. Binding may clear it to 0 when
             * isHideBubbleBg is set.
             */
            TextViewHolder(View itemView) {
                super(itemView);
                chatMessageView = itemView.findViewById(R.id.chat_message_view);
                chatMessageView.setBackground(getMultiTextStateDrawable());
                chatTranslateBtn = itemView.findViewById(R.id.translate_btn);
            }
        }

        /**
         * 假用户进出消息
         */
        class UserInUserOutViewHolder extends BaseViewHolder {
            TextView nameTv;
            TextView timeTv;

            UserInUserOutViewHolder(View itemView) {
                super(itemView);
                this.nameTv = itemView.findViewById(R.id.tv_user_name);
                this.timeTv = itemView.findViewById(R.id.user_in_time);
            }
        }
    }

    /**
     * Adapter for the language popup. The highlighted row is fixed when the popup is built; later
     * changes go through setLanguageSelect on the visible rows.
     */
    private class LanguageSelectMenuAdapter extends BaseAdapter {
        private List<String> mData;
        private int selectPosition;

        LanguageSelectMenuAdapter(List<String> mData, int selectPosition) {
            this.mData = mData;
            this.selectPosition = selectPosition;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. With only six
            // rows this keeps each row styled from scratch.
            View view = LayoutInflater.from(context).inflate(R.layout.bjysc_language_select_menu, null);
            TextView languageTv = view.findViewById(R.id.tv_language);
            languageTv.setText(mData.get(position));
            languageTv.setTextColor(0xFF888888);
            // Every row starts with the gray text color and only the selected position gets the
            // product color and the check mark, so the layout's mark must be hidden by default for
            // other rows to show none.
            if (position == selectPosition) {
                languageTv.setTextColor(ContextCompat.getColor(context, R.color.base_theme_live_product));
                view.findViewById(R.id.ic_language_is_selected).setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
