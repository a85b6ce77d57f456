/*
 * Shows a fixed number of slots, one row per slot, and fills them in order from activeUserListCur;
 * any slot beyond the list, or every slot when the list is empty, shows vacancy text. A filled row
 * shows the user's name, an assistant label and camera and mic icons, where a selected icon means
 * that device is off. The device state comes from a teacher-free snapshot of the speak queue when
 * its size matches the current list. Otherwise it comes from the presenter's own flags or the
 * player's per-user media map. Tapping a row selects it, and notifyCurrentActiveUserChange must be
 * called to swap in a new list and refresh the snapshot.
 */
package com.baijiayun.groupclassui.user

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.groupclassui.R
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPMediaModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserModel

class ReplaceListRecyclerViewAdapter(var activeUserListCur: List<IUserModel>, val context: Context,
                                     val presenter: ReplacePresenter)
    : RecyclerView.Adapter<ReplaceListRecyclerViewAdapter.ViewHolder>() {
    /**
     * -1 means no row is selected; only a row tap inside this adapter changes it.
     */
    var selectedUserPosition = -1
        private set
    /**
     * Remembers the previous selection so that row can be redrawn with the normal icon.
     */
    private var selectedUserOldPosition = -1
    /**
     * Null only until init runs; the init block sets it, which keeps the non-null assertion in
     * getMediaModelFromSpeakList from failing.
     */
    private var activeUserListWithStatus: List<IMediaModel>? = null

    init {
        filterTeacherFromSpeakUserList()
    }

    /**
     * Rebuilds the speak-queue snapshot before the full refresh so that status lookups line up
     * with the new list.
     */
    fun notifyCurrentActiveUserChange(activeUserListCur: List<IUserModel>) {
        this.activeUserListCur = activeUserListCur
        filterTeacherFromSpeakUserList()
        notifyDataSetChanged()
    }

    private fun isSelf(userModel: IUserModel): Boolean {
        return TextUtils.equals(userModel.userId, presenter.router.liveRoom.currentUser.userId)
    }

    // Keeps the speak-queue media models of everyone except the teacher
    private fun filterTeacherFromSpeakUserList() {
        val activeUserList = presenter.router.liveRoom.speakQueueVM.activeUserList
        val activeUserListWithStatus = arrayListOf<IMediaModel>()
        // A null queue yields an empty snapshot, not null.
        activeUserList?.forEach {
            if (it.user.type != LPConstants.LPUserType.Teacher) {
                activeUserListWithStatus.add(it)
            }
        }
        this.activeUserListWithStatus = activeUserListWithStatus
    }

    /**
     * Linear search by userId that returns the first match, or null when that user has no entry in
     * the snapshot.
     */
    private fun getMediaModelFromSpeakList(useId: String): IMediaModel? {
        activeUserListWithStatus!!.forEach {
            if (useId == it.user.userId) {
                return it
            }
        }
        return null
    }

    /**
     * Looked up by userId in the player's map; returns null when the player holds no model for
     * that user.
     */
    private fun getMediaModel(userModel: IUserModel): LPMediaModel? {
        val player = presenter.router.liveRoom.player
        return player.chmUserMediaModel[userModel.userId]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bjy_group_item_replace_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both icon states are set on every bind because recycled holders keep the previous row's
        // image.
        if (position == selectedUserPosition) {
            holder.replaceIv.setImageResource(R.drawable.bjy_group_replace_shape_rb_bg_selected)
        } else {
            holder.replaceIv.setImageResource(R.drawable.bjy_group_replace_shape_rb_bg_normal)
        }
        // The listener captures the position at bind time, and both the new and the old rows are
        // redrawn so only one shows as selected.
        holder.itemView.setOnClickListener {
            selectedUserOldPosition = selectedUserPosition
            holder.replaceIv.setImageResource(R.drawable.bjy_group_replace_shape_rb_bg_selected)
            selectedUserPosition = position
            notifyItemChanged(position)
            notifyItemChanged(selectedUserOldPosition)
        }
        when {
            // With no active users, every slot up to getItemCount shows vacancy text and hides the
            // icons and label.
            activeUserListCur.isEmpty() -> {
                holder.replaceUserNameTv.text = context.resources.getString(R.string.bjy_group_activeuser_dialog_vacancy)

                holder.replaceIconContainer.visibility = View.GONE
                holder.replaceUserLabelIv.visibility = View.GONE
            }
            // Example: with 3 users and 6 slots, positions 0–2 take this branch and positions 3–5
            // fall to the else branch.
            position <= activeUserListCur.size - 1 -> {
                val model = activeUserListCur[position]
                holder.replaceUserNameTv.text = model.name
                holder.replaceIconContainer.visibility = View.VISIBLE
                // Speak-queue status is only used when it lines up with the current list
                if (activeUserListWithStatus != null && activeUserListWithStatus!!.size == activeUserListCur.size) {
                    val userId = model.userId
                    val mediaModel = getMediaModelFromSpeakList(userId)
                    if (mediaModel != null) {
                        // The flags are inverted here, so isSelected true shows the device as off.
                        holder.replaceUserCameraIv.isSelected = !mediaModel.isVideoOn
                        holder.replaceUserMicIv.isSelected = !mediaModel.isAudioOn
                    } else {
                        if (isSelf(model)) {
                            holder.replaceUserCameraIv.isSelected = !presenter.isSelfVideoOn
                            holder.replaceUserMicIv.isSelected = !presenter.isSelfAudioOn
                        } else {
                            // A user who is missing from the snapshot and is not the current user
                            // is shown with both devices off.
                            holder.replaceUserCameraIv.isSelected = true
                            holder.replaceUserMicIv.isSelected = true
                        }
                    }
                } else {
                    // Both flags default to off, so a missing media model shows the camera and mic
                    // as off.
                    var audioOn = false
                    var videoOn = false
                    if (isSelf(model)) {
                        audioOn = presenter.isSelfAudioOn
                        videoOn = presenter.isSelfVideoOn
                    } else {
                        val mediaModel = getMediaModel(model)
                        if (mediaModel != null) {
                            videoOn = mediaModel.videoOn
                            audioOn = mediaModel.audioOn
                        }
                    }
                    holder.replaceUserCameraIv.isSelected = !videoOn
                    holder.replaceUserMicIv.isSelected = !audioOn
                }
                // Only assistant users get the label; it is hidden explicitly otherwise because
                // the holder may be reused.
                if (model.type == LPConstants.LPUserType.Assistant) {
                    holder.replaceUserLabelIv.visibility = View.VISIBLE
                } else {
                    holder.replaceUserLabelIv.visibility = View.GONE
                }
            }
            else -> {
                holder.replaceUserNameTv.text = context.resources.getString(R.string.bjy_group_activeuser_dialog_vacancy)
                holder.replaceIconContainer.visibility = View.GONE
                holder.replaceUserLabelIv.visibility = View.GONE
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var replaceIv: ImageView = view.findViewById(R.id.replace_iv)
        var replaceUserNameTv: TextView = view.findViewById(R.id.replace_user_name_tv)
        var replaceUserLabelIv: ImageView = view.findViewById(R.id.replace_user_label_iv)
        var replaceIconContainer: LinearLayout = view.findViewById(R.id.replace_icon_container)
        var replaceUserCameraIv: ImageView = view.findViewById(R.id.replace_user_camera_iv)
        var replaceUserMicIv: ImageView = view.findViewById(R.id.replace_user_mic_iv)
    }

    /**
     * The slot count comes from the room's maximum, not from the list size, which is why vacancy
     * rows exist.
     */
    override fun getItemCount(): Int {
        return presenter.router.liveRoom.maxActiveUsers
    }

}
