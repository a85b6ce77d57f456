/*
 * Adds a teacher BonusPointsFragment to a themed host activity and recreates the activity. The
 * page that the fragment manager rebuilt is then given a one-entry ranking list, and its list view
 * has to show.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.liveuibase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * A points page that the fragment manager recreates (after a rotation) keeps the role it was made for.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusPointsFragmentTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, as AppCompat requires, so the page's views
            // resolve the library's attributes.
            setTheme(R.style.BJYBaseLiveTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void recreatedTeacherPageStillListsTheRanking() {
        try (ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup()) {
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BonusPointsFragment(true), "points").commitNow();

            controller.recreate();
            // After recreate, the tag finds the instance the fragment manager built again, not the
            // one constructed with true.
            BonusPointsFragment page = (BonusPointsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("points");
            LPBonusPointsRankList rankList = new LPBonusPointsRankList();
            rankList.type = LPConstants.BonusPointType.TYPE_MY;
            rankList.list = Collections.singletonList(new LPBonusPointsRankList.RankItem());
            page.setBonusPointsRankList(rankList);

            // a teacher sees the list, where a student would see her own place alone
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.list_view).getVisibility());
        }
    }
}
