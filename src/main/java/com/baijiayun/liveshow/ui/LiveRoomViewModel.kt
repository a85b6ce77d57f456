/*
 * Copies live room events onto fields of the shared RouterViewModel, always delivered on the main
 * thread. Gifts from other users go into a queue that a 500 ms timer, started at construction,
 * drains one gift per tick, while a lone gift from the current user skips the queue. subscribe()
 * registers every stream, the timer included, in the composite disposable so they end together.
 * Counts are seeded from snapshots of the room and then kept current by their change streams.
 */
package com.baijiayun.liveshow.ui

import android.text.TextUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.liveshow.ui.base.BaseViewModel
import com.baijiayun.liveshow.ui.base.RouterViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LiveRoomViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {
    /**
     * Created in init but added to the composite only in subscribe(), so disposing the composite
     * is what stops it.
     */
    private val giftSendHandler: Disposable
    /**
     * FIFO of gifts not yet shown, capped at 20 by resetGiftSendHandler; both the timer and the
     * gift subscriber touch it on the main thread, so they never run at once.
     */
    private val waitingToShowGifts = ArrayList<LPLiveGiftModel>()

    init {
        // At most one gift leaves per tick, e.g. three queued gifts appear about 500, 1000 and
        // 1500 ms apart; an empty queue makes the tick a no-op.
        giftSendHandler = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (waitingToShowGifts.size > 0) {
                        routerViewModel.actionLiveGiftSend.value = waitingToShowGifts.removeAt(0)
                    }
                }
    }

    override fun subscribe() {
        getCompositeDisposable().addAll(
                routerViewModel.liveRoom.liveShowVM.observableOfLiveLikeCountChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    routerViewModel.actionLiveLikeCount.value = it
                },
                routerViewModel.liveRoom.liveShowVM.observableOfSendGift
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            it.run {
                                // A single gift from the current user bypasses the queue and shows
                                // at once. A gift with a null userId is queued like any other.
                                if (size == 1 && get(0).userId?.equals(routerViewModel.liveRoom.currentUser.userId) == true) {
                                    routerViewModel.actionLiveGiftSend.value = get(0)
                                    return@subscribe
                                }
                            }
                            // Batches of more than one gift, and gifts from anyone else, are
                            // queued rather than shown at once.
                            resetGiftSendHandler(it)
                        },
                routerViewModel.liveRoom.liveShowVM.observableOfProductVisible.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    routerViewModel.actionProductVisible.value = it
                },
                giftSendHandler,
                routerViewModel.liveRoom.observableOfKickOut.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    routerViewModel.actionShowError.value = it
                },
                routerViewModel.liveRoom.observableOfClassStart.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    routerViewModel.isClassStarted.value = true
                },
                routerViewModel.liveRoom.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    routerViewModel.isClassStarted.value = false
                },
                routerViewModel.liveRoom.observableOfUserIn
                        .filter { it.user.type == LPConstants.LPUserType.Teacher }
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            routerViewModel.isTeacherIn.value = it.user
                        },
                routerViewModel.liveRoom.onlineUserVM.observableOfUserOut.filter {
                    TextUtils.equals(it.userId, routerViewModel.liveRoom.teacherUser?.userId)
                }
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            routerViewModel.isTeacherIn.value = null
                        }
        )
        // Sent only after all the streams above are subscribed.
        routerViewModel.liveRoom.liveShowVM.requestLiveLikeCount()
        // Gift totals are tracked only for teacher or assistant roles: seeded from the current
        // gift map, then recomputed from each changed map.
        if (routerViewModel.liveRoom.isTeacherOrAssistant()) {
            // apply returns giftCount itself, so the value set inside the run block below also
            // goes to giftCount.
            routerViewModel.giftCount.apply {
                value = getAllGiftCount(routerViewModel.liveRoom.liveShowVM.giftAll)
            }.run {
                getCompositeDisposable().add(
                        routerViewModel.liveRoom.liveShowVM.observableOfGiftChange
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    value = getAllGiftCount(it)
                                }
                )
            }
        }
        // Seeds the count from the current total before the streams deliver updates.
        routerViewModel.userCount.value = routerViewModel.liveRoom.onlineUserVM.allCount
        getCompositeDisposable().addAll(
                routerViewModel.liveRoom.onlineUserVM.observableOfOnLineUserCount
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            routerViewModel.userCount.value = it
                        },
                routerViewModel.liveRoom.onlineUserVM.observableOfOnlineUser
                        .throttleLast(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            routerViewModel.userCount.value =
                                    routerViewModel.liveRoom.onlineUserVM.allCount
                        }
        )
    }

    private fun resetGiftSendHandler(newGiftSendModels: List<LPLiveGiftModel>) {
        waitingToShowGifts.addAll(newGiftSendModels)
        when {
            // Example: 15 queued plus 10 arriving makes 25, so subList(5, 25) keeps the newest 20
            // and drops the five oldest; the copy is needed because subList is a view of the list
            // that is cleared next.
            waitingToShowGifts.size > 20 -> {
                // keep only the latest 20 gifts
                val temp = ArrayList(waitingToShowGifts.subList(waitingToShowGifts.size - 20,
                        waitingToShowGifts.size))
                waitingToShowGifts.clear()
                waitingToShowGifts.addAll(temp)
            }
            waitingToShowGifts.size == 0 -> {
            }
        }
    }

    /**
     * Sums count over all gifts in the map, e.g. counts 3 and 5 give 8; an empty map gives 0.
     */
    private fun getAllGiftCount(giftAll: Map<Int, LPLiveGiftModel>): Int {
        var giftCount = 0
        giftAll.values.run {
            forEach {
                giftCount += it.count
            }
        }
        return giftCount
    }

}
