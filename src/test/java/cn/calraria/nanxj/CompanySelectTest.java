/*
 * Exercises the company picker against BackendServer: loading, narrowing by division and by
 * search, returning the choice as the activity result, and showing the error view when the branch
 * list fails to load.
 */
package cn.calraria.nanxj;

import static cn.calraria.nanxj.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calraria.nanxj.component.IntentStarter;
import cn.calraria.nanxj.component.company.CompanySelectActivity;
import cn.calraria.nanxj.component.company.CompanySelectActivityFragment;
import cn.calraria.nanxj.model.api.NanxjAPIHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompanySelectTest {

    @Before
    public void api() throws Exception {
        // The server and the API are ready before each test opens the screen.
        server();
        NanxjAPIHolder.createApi(app());
    }

    private static Activity open() {
        // The phone number extra is the only input the screen is given.
        Intent intent = new Intent(app(), CompanySelectActivity.class).putExtra(IntentStarter.EXTRA_PHONE_NUMBER, "13900000301");
        return start(CompanySelectActivity.class, intent);
    }

    @Test
    public void divisionAndSearchNarrowTheChoice() {
        Activity activity = open();
        ListView companies = (ListView) activity.findViewById(R.id.listViewCompany);
        // Four companies is the full list before any filter.
        idleUntil(() -> companies.getCount() == 4);

        click(activity, R.id.imageViewSelectDivision);
        ListView divisions = (ListView) activity.findViewById(R.id.listViewDivision);
        idleUntil(() -> divisions.getCount() == 3);
        // Position 1 with a null view; the test expects this to pick 秦淮区 and hide the division
        // list.
        divisions.performItemClick(null, 1, 1);
        assertEquals("秦淮区", ((TextView) activity.findViewById(R.id.tvDivisionName)).getText().toString());
        assertEquals(View.GONE, divisions.getVisibility());

        EditText search = (EditText) activity.findViewById(R.id.editTextSearchBox);
        search.setText("中心");
        // Index 2 of the compound drawables is the right-hand one, set once the box has text.
        assertNotNull(search.getCompoundDrawables()[2]);
        click(activity, R.id.buttonSeachCompany);
        // The search and the division together leave one company.
        idleUntil(() -> companies.getCount() == 1);
        companies.performItemClick(null, 0, 0);
        // Picking a company ends the screen with RESULT_OK, with the company's id and name as
        // extras.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra(CompanySelectActivityFragment.EXTRA_SELECTED_COMPANY_ID));
        assertEquals("秦淮中心网点", shadowOf(activity).getResultIntent().getStringExtra(CompanySelectActivityFragment.EXTRA_SELECTED_COMPANY_NAME));
    }

    @Test
    public void failedLoadShowsErrorView() {
        // A 500 with no body for every method on /branches, removed in finally so the shared
        // server answers it normally again.
        server.server.createContext("/branches", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            Activity activity = open();
            TextView error = (TextView) activity.findViewById(R.id.errorView);
            idleUntil(() -> error.getVisibility() == View.VISIBLE);
            // The error view shows the HTTP reason phrase for 500.
            assertEquals("Internal Server Error", error.getText().toString());
        } finally {
            server.server.removeContext("/branches");
        }
    }
}
