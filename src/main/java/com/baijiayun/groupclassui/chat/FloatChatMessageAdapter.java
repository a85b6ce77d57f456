/*
 * Shows the latest chat messages as a small floating list in a RecyclerView: each row is the
 * sender's name and a colon, followed by either text with inline expression images or a picture.
 * subscribe() fills the list once from the chat view model's current message list, then adds each
 * newly received message and starts a one-second timer that removes messages five or more seconds
 * old. unSubscribe() disposes all three subscriptions. Binding, counting and the subscriptions all
 * share the messageModels queue, and positions in it pick both the row type and the bound message.
 * Tapping any row empties the queue and publishes true on the DisplayChat subject.
 */
package com.baijiayun.groupclassui.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.load.resource.bitmap.RoundedCorners;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.chat.utils.CenterImageSpan;
import com.baijiayun.groupclassui.chat.utils.URLImageParser;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.groupclassui.util.ChatImageUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloatChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MESSAGE_TYPE_TEXT = 0;
    private static final int MESSAGE_TYPE_IMAGE = 1;
    private IRouter router;
    private Context context;
    private int _6dp;
    /**
     * Shared by onBindViewHolder, getItemCount, getItemViewType and the three subscriptions. Every
     * subscription switches to the main thread with observeOn before it touches the queue, so all
     * changes happen on the thread RecyclerView uses.
     */
    private LimitedQueue<IMessageModel> messageModels = new LimitedQueue<>(3);
    /**
     * The number of newest entries copied from the chat list when the queue is first filled.
     */
    private static final int MAX_CHAT_COUNT = 3;
    private Disposable disposableOfReceiveMessage;
    private Disposable disposableOfMessageList;
    private Disposable disposableOfInterval;
    /**
     * Maps a bracketed token such as "[name]" to an image URL. Both the name form and the key form
     * map to the same URL, so either token typed in a message shows the image.
     */
    private Map<String, String> expressions = new HashMap<>();

    public FloatChatMessageAdapter(Context context, IRouter router) {
        this.context = context;
        this.router = router;
        // Corner radius for each row's background, converted from dp to pixels once here.
        _6dp = DisplayUtils.dip2px(context, 6);
        // The router's live room must already give the expression list when this is built; the
        // list is read only here, so later changes to it are not picked up.
        List<LPExpressionModel> expressionModels = this.router.getLiveRoom().getExpressions();
        for (LPExpressionModel model : expressionModels) {
            expressions.put("[" + model.name + "]", model.url);
            expressions.put("[" + model.key + "]", model.url);
            expressions.put("[" + model.name + "]", model.url);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == MESSAGE_TYPE_TEXT) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_float_chat_text, parent, false));
        } else {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_float_chat_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMessageModel msgModel = messageModels.get(position);
        // A new rounded, stroked background is built on every bind from the current theme colours.
        Drawable drawable = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .cornerRadius(_6dp)
                .build();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The "name:" prefix comes first, so the colour span below can cover characters 0 to name
        // length + 1.
        builder.append(msgModel.getFrom().getName()).append(":");
        if (holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            builder.append(replaceWithEmoji(msgModel.getContent(), textViewHolder.textView));
            // Colours only the prefix. For the name "Amy" the span covers 0..4, which is "Amy:",
            // and the content after it keeps the default colour.
            builder.setSpan(new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)), 0, msgModel.getFrom().getName().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textViewHolder.textView.setText(builder);
            textViewHolder.textView.setBackground(drawable);
        } else {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            builder.setSpan(new ForegroundColorSpan(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)), 0, msgModel.getFrom().getName().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            imageViewHolder.textView.setText(builder);
            // For an image still being uploaded, the URL is a local file path. Decoding with
            // inJustDecodeBounds reads only the width and height. calculateImageSize then changes
            // the size array in place using the 100dp and 50dp limits, and Glide is told to load
            // at that size.
            if (msgModel instanceof UploadingImageModel) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(msgModel.getUrl(), options);
                int[] size = new int[]{options.outWidth, options.outHeight};
                ChatImageUtil.calculateImageSize(size, DisplayUtils.dip2px(context, 100), DisplayUtils.dip2px(context, 50));
                Glide.with(context)
                        .load(msgModel.getUrl())
                        .apply(new RequestOptions().override(size[0], size[1]).transform(new RoundedCorners(DisplayUtils.dip2px(context, 10))))
                        .into(imageViewHolder.imageView);
            } else {
                // A sent image is loaded from a scaled URL with mode "m_mfit" and 300 x 300, so a
                // smaller version is fetched instead of the full picture.
                Glide.with(context)
                        .asBitmap()
                        .apply(new RequestOptions().transform(new RoundedCorners(DisplayUtils.dip2px(context, 10))))
                        .load(AliCloudImageUtil.getScaledUrl(msgModel.getUrl(), "m_mfit", 300, 300))
                        .into(imageViewHolder.imageView);
            }
            imageViewHolder.itemView.setBackground(drawable);
        }
        holder.itemView.setOnClickListener(v -> {
            // Tapping any row clears the whole overlay and asks the router, through DisplayChat,
            // to show the chat.
            messageModels.clear();
            this.router.getSubjectByKey(EventKey.DisplayChat).onNext(true);
        });
    }

    @Override
    public int getItemCount() {
        return messageModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only Image messages get the image layout; every other message type is shown as text.
        if (messageModels.get(position).getMessageType() == LPConstants.MessageType.Image) {
            return MESSAGE_TYPE_IMAGE;
        }
        return MESSAGE_TYPE_TEXT;
    }

    public void subscribe() {
        // Disposes any earlier streams first, so calling subscribe twice does not add a second
        // listener or timer.
        unSubscribe();
        if (disposableOfMessageList == null) {
            // Takes the first non-empty list from the view model to fill the queue with recent
            // messages.
            disposableOfMessageList = router.getLiveRoom().getChatVM().getObservableOfNotifyDataChange()
                    .filter(iMessageModels -> iMessageModels.size() > 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(iMessageModels -> {
                        // Starts at the last MAX_CHAT_COUNT items. For a list of 5, i runs 2..4
                        // and adds the last three. For a list of 2, i starts at -1, which is
                        // skipped, and both items are added.
                        for (int i = iMessageModels.size() - MAX_CHAT_COUNT; i < iMessageModels.size(); i++) {
                            if (i < 0) {
                                continue;
                            }
                            messageModels.add(iMessageModels.get(i));
                        }
                        // Stops listening after the first non-empty list, so later messages arrive
                        // only through the receive stream.
                        LPRxUtils.dispose(disposableOfMessageList);
                        notifyDataSetChanged();
                    });
        }

        disposableOfReceiveMessage = router.getLiveRoom().getChatVM().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMessageModel -> {
                    messageModels.add(iMessageModel);
                    notifyDataSetChanged();
                });

        // Once a second, and only while the queue has entries, removes each message whose getTime
        // is 5000 ms or more before now. iterator.remove is used so the queue can be changed
        // during the loop. A message is therefore removed on the first tick at or after 5 s, which
        // is between 5 and 6 s after its time.
        disposableOfInterval = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aLong -> messageModels.size() > 0)
                .subscribe(aLong -> {
                    Iterator<IMessageModel> iterator = messageModels.iterator();
                    while (iterator.hasNext()) {
                        IMessageModel msg = iterator.next();
                        if (System.currentTimeMillis() - msg.getTime().getTime() >= 5 * 1000) {
                            iterator.remove();
                        }
                    }
                    notifyDataSetChanged();
                });
    }

    /**
     * Stops feeding and expiring the queue. Messages already in it stay until the next subscribe
     * or tap.
     */
    public void unSubscribe() {
        LPRxUtils.dispose(disposableOfReceiveMessage);
        LPRxUtils.dispose(disposableOfMessageList);
        LPRxUtils.dispose(disposableOfInterval);
    }


    private SpannableStringBuilder replaceWithEmoji(String message, TextView textView) {
        // Finds bracketed tokens made of ASCII letters, digits or CJK ideographs U+4E00–U+9FA5.
        // For example, "hi[smile]" gives "[smile]" at 2..9. Tokens that are not in the expressions
        // map stay as plain text.
        Matcher matcher = Pattern.compile("\\[[a-zA-Z0-9\u4E00-\u9FA5]+]").matcher(message);
        SpannableStringBuilder spannable = new SpannableStringBuilder(message);
        while (matcher.find()) {
            String key = matcher.group();
            if (!expressions.containsKey(key)) continue;
            // The expression image is sized using the target TextView's text size, so it matches
            // the line height.
            Drawable drawable = new URLImageParser(textView, textView.getTextSize()).getDrawable(expressions.get(key));
            CenterImageSpan imageSpan = new CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            // The image span covers the token's own characters, so the token text is drawn as the
            // picture while the string stays the same.
            spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.removeSpan(key);
        }
        return spannable;
    }

    /**
     * A text row uses one TextView for both the name prefix and the message content.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.float_chat_content_tv);
        }
    }

    /**
     * An image row shows the name prefix in textView and the picture in imageView.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.float_chat_user_tv);
            imageView = itemView.findViewById(R.id.float_img_msg_iv);
        }
    }
}
