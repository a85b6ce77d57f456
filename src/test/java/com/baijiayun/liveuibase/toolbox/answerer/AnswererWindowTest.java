/*
 * Opens AnswererWindow on a HostActivity that has no live room, then checks how option taps change
 * each LPAnswerSheetOptionModel.isActive, the check marks and the submit button. model builds an
 * answer model with options lettered from A; their correct flags decide whether taps pick one
 * option or toggle several. optionViews flattens the options container into one list in display
 * order, because its children are either single option views or rows of them. The tests read and
 * write the same option models the window was given, so state set before open is the state the
 * window starts from.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The student answer window's option rules: single or multiple choice decided by the number of
 * correct options, the judgement pair, and submit enabled only once something is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswererWindowTest {

    /**
     * A room host without a room: the window runs its rules offline.
     */
    public static class HostActivity extends AppCompatActivity implements RouterListener {
        /**
         * Records that the window asked its host to dismiss it.
         */
        boolean dismissed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the window's views inflate with this
            // theme's attributes.
            setTheme(R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public LiveRoom getLiveRoom() {
            return null;
        }

        @Override
        public List<String> getAnswerCustomerType() {
            // Returns a new empty list on every call, so whatever the window passes to
            // setAnswerCustomerType is dropped.
            return new ArrayList<>();
        }

        @Override
        public void setAnswerCustomerType(List<String> types) {
        }

        @Override
        public void onDismissAnswerer() {
            dismissed = true;
        }

        @Override
        public void onDismissRedPacketPublish() {
        }

        @Override
        public RollCallStatus getRollCallStatus() {
            return RollCallStatus.None;
        }
    }

    /**
     * judgement is passed to setType, and each correct flag adds one option. For example,
     * model(false, true, false) gives A (correct) and B.
     */
    private static LPAnswerModel model(boolean judgement, boolean... correct) {
        LPAnswerModel model = new LPAnswerModel();
        model.options = new ArrayList<>();
        for (int i = 0; i < correct.length; i++) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            // Letters follow the index: 0 gives A, and 4 gives E.
            option.text = String.valueOf((char) ('A' + i));
            option.isCorrect = correct[i];
            model.options.add(option);
        }
        model.duration = 60;
        model.setType(judgement);
        return model;
    }

    /**
     * A child that holds iv_option counts as one option. Any other child is taken as a row, and
     * all of its children are added. Five options therefore come back as five views, however they
     * are split into rows.
     */
    private static List<View> optionViews(AnswererWindow window) {
        ViewGroup options = window.getView().findViewById(R.id.ll_options_container);
        List<View> views = new ArrayList<>();
        for (int row = 0; row < options.getChildCount(); row++) {
            View child = options.getChildAt(row);
            if (child.findViewById(R.id.iv_option) != null) {
                views.add(child);
            } else {
                // The cast assumes that every child without iv_option is a ViewGroup.
                ViewGroup line = (ViewGroup) child;
                for (int i = 0; i < line.getChildCount(); i++) {
                    views.add(line.getChildAt(i));
                }
            }
        }
        return views;
    }

    private static AnswererWindow open(LPAnswerModel model) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The window is built directly on the host. Idling the main looper then runs anything it
        // posted while laying out the options.
        AnswererWindow window = new AnswererWindow(host, model);
        ShadowLooper.idleMainLooper();
        return window;
    }

    @Test
    public void oneCorrectOptionMakesASingleChoice() {
        LPAnswerModel model = model(false, true, false, false, false, false);
        AnswererWindow window = open(model);
        List<View> views = optionViews(window);
        // Five options with one correct: the window shows all five.
        assertEquals(5, views.size());
        View submit = window.getView().findViewById(R.id.tv_submit);
        // Nothing is chosen yet, so submit starts disabled.
        assertFalse(submit.isEnabled());

        // Taps A, then C. With one correct option the second tap moves the pick, leaving A
        // inactive and its check INVISIBLE rather than GONE.
        views.get(0).findViewById(R.id.tv_option).performClick();
        views.get(2).findViewById(R.id.tv_option).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(model.options.get(0).isActive);
        assertTrue(model.options.get(2).isActive);
        assertEquals(View.INVISIBLE, views.get(0).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.VISIBLE, views.get(2).findViewById(R.id.iv_check).getVisibility());
        assertTrue(submit.isEnabled());
    }

    @Test
    public void aSingleChoiceBuiltWithAPickClearsThatPickForAnother() {
        LPAnswerModel model = model(false, true, false, false);
        // A is active before the window opens. The window must take that pick over and clear it
        // when B is tapped.
        model.options.get(0).isActive = true;
        AnswererWindow window = open(model);
        List<View> views = optionViews(window);

        views.get(1).findViewById(R.id.tv_option).performClick();
        assertFalse(model.options.get(0).isActive);
        assertTrue(model.options.get(1).isActive);
        assertEquals(View.INVISIBLE, views.get(0).findViewById(R.id.iv_check).getVisibility());
    }

    @Test
    public void twoCorrectOptionsMakeAMultipleChoiceThatToggles() {
        LPAnswerModel model = model(false, true, true, false, false);
        AnswererWindow window = open(model);
        List<View> views = optionViews(window);

        // Two correct options give multiple choice, so taps add picks instead of replacing them.
        views.get(0).findViewById(R.id.tv_option).performClick();
        views.get(1).findViewById(R.id.tv_option).performClick();
        assertTrue(model.options.get(0).isActive);
        assertTrue(model.options.get(1).isActive);

        // A second tap on A deselects A alone and leaves B picked.
        views.get(0).findViewById(R.id.tv_option).performClick();
        assertFalse(model.options.get(0).isActive);
        assertTrue(model.options.get(1).isActive);
    }

    @Test
    public void aJudgementSwitchesBetweenItsTwoSidesAndCannotBeCleared() {
        // judgement true with two options builds the pair. Taps go to iv_option here rather than
        // tv_option.
        LPAnswerModel model = model(true, true, false);
        AnswererWindow window = open(model);
        List<View> views = optionViews(window);
        assertEquals(2, views.size());

        // Tapping the same side twice keeps it picked: the first tap picks it and the second
        // leaves it on.
        views.get(0).findViewById(R.id.iv_option).performClick();
        views.get(0).findViewById(R.id.iv_option).performClick();
        assertTrue(model.options.get(0).isActive);

        // Tapping the other side moves both the pick and its check mark.
        views.get(1).findViewById(R.id.iv_option).performClick();
        assertFalse(model.options.get(0).isActive);
        assertTrue(model.options.get(1).isActive);
        assertEquals(View.VISIBLE, views.get(1).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.INVISIBLE, views.get(0).findViewById(R.id.iv_check).getVisibility());
    }
}
