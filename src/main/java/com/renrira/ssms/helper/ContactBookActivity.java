/*
 * Hosts a tabbed contact picker with Classes and Students tabs, plus a Staff tab unless the
 * "staff_sms" extra is false. All tabs share one ContactDataHolder, taken from the "contacts"
 * extra or created empty, and each fragment gets it through setContactDataList. The tabs and the
 * ViewPager follow each other both ways: a page change updates the selected tab and a tab
 * selection moves the pager. The check menu item returns the same holder under "contacts".
 */
package com.renrira.ssms.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.communication.SmsActivity;
import com.renrira.ssms.fragments.ClassSectionsContactListFragment;
import com.renrira.ssms.fragments.StaffContactListFragment;
import com.renrira.ssms.fragments.StudentContactListFragment;
import com.renrira.ssms.helper.model.ContactDataHolder;

public class ContactBookActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * One holder is shared by every tab fragment and returned as the result, so choices made in
     * any tab end up in the same object.
     */
    private ContactDataHolder dataHolder;
    public ViewPager viewPager;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_contact_book );

        dataHolder = getIntent().getParcelableExtra( "contacts" );


        // If the "contacts" extra was missing, getDataHolder replaces the null with an empty
        // holder, so the fragments never receive null.
        dataHolder = getDataHolder();
        // Defaults to true, so the Staff tab appears unless the caller explicitly passes false.
        boolean staffNeeded = getIntent().getBooleanExtra( "staff_sms", true );
        setupToolbar( "Contacts Detail", null, true );

        TabLayout tabLayout = findViewById( R.id.tabLayout );
        tabLayout.addTab( tabLayout.newTab().setText( "Classes" ) );
        tabLayout.addTab( tabLayout.newTab().setText( "Students" ) );
        if ( staffNeeded )
            tabLayout.addTab( tabLayout.newTab().setText( "Staff" ) );

        viewPager = findViewById( R.id.pager );

        // The page count equals the tab count, either 2 or 3, so position 2 (Staff) exists only
        // when the Staff tab was added.
        Pager adapter = new Pager( getSupportFragmentManager(), tabLayout.getTabCount() );

        viewPager.setAdapter( adapter );
        viewPager.addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener( tabLayout ) );
        tabLayout.addOnTabSelectedListener( this );


    }


    /**
     * Creates the holder lazily, so any caller, the pager included, always gets an instance.
     */
    public ContactDataHolder getDataHolder() {

        if ( dataHolder == null ) {
            dataHolder = new ContactDataHolder();
        }
        return dataHolder;
    }

    @Override
    public void onTabSelected( TabLayout.Tab tab ) {
        // A tab's index equals its page index because the tabs are added in the same order as the
        // cases in getItem.
        viewPager.setCurrentItem( tab.getPosition() );

    }

    @Override
    public void onTabUnselected( TabLayout.Tab tab ) {

    }

    @Override
    public void onTabReselected( TabLayout.Tab tab ) {

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        int id = item.getItemId();
        if ( id == R.id.menu_check ) {
            Intent intent = new Intent();
            intent.putExtra( "contacts", dataHolder );
            // The result code is SmsActivity.REQUEST_CONTACTS rather than RESULT_OK, so the caller
            // has to compare against that constant.
            setResult( SmsActivity.REQUEST_CONTACTS, intent );
            finish();
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.menu_check, menu );
        return true;
    }


    /**
     * A state pager can destroy and later rebuild fragments through getItem; each rebuilt fragment
     * is handed the same shared holder again.
     */
    private class Pager extends FragmentStatePagerAdapter {

        private int tabCount;


        Pager( FragmentManager supportFragmentManager, int tabCount ) {
            super( supportFragmentManager );
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem( int position ) {

            switch ( position ) {
                case 0:
                    ClassSectionsContactListFragment tab1 = ClassSectionsContactListFragment.newInstance();
                    tab1.setContactDataList( getDataHolder() );
                    return tab1;
                case 1:
                    StudentContactListFragment tab2 = StudentContactListFragment.newInstance();
                    tab2.setContactDataList( getDataHolder() );
                    return tab2;
                case 2:
                    StaffContactListFragment tab3 = new StaffContactListFragment();
                    tab3.setContactDataList( getDataHolder() );
                    return tab3;
                default:
                    // Reached only for positions of 3 or more, which getCount never allows.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
