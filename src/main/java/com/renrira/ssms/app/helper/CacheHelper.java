/*
 * Persists the current institute and the logged-in users to shared preferences through
 * PreferencesUtil. A list of per-user cache keys is kept under one fixed key, so several users can
 * stay cached at once. cacheUserContext is the entry point that stores the user and institute and
 * then spreads permissions, menus and module settings into InMemoryCacheHelper and
 * AppContextHelper. Keys are built from the institute id and user pk, so reads must use the same
 * institute id that was used when writing. removeUserFromCache undoes one user's persisted entry
 * and their place in the list.
 */
package com.renrira.ssms.app.helper;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.razorpay.Checkout;
import com.renrira.ssms.R;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CacheHelper
{
    // Institute

    public static void cacheInstitute( Context context, Institute institute )
    {
        // The key comes from AppContextHelper's institute id, while getInstitute builds its key
        // from the R.string.institute_id resource; both must resolve to the same id for a read to
        // find this write.
        String instituteId = AppContextHelper.getInstituteId( context );
        String key = getInstituteSettingKey( instituteId );
        PreferencesUtil.writeObject( context, key, institute );
    }

    public static Institute getInstitute( Context context )
    {
        String instituteId = context.getString( R.string.institute_id );
        String key = getInstituteSettingKey( instituteId );
        // Returns null when nothing is cached under the key.
        return PreferencesUtil.readObject( Institute.class, context, key, null );
    }

    private static String getInstituteSettingKey( String instituteId )
    {
        // For id "42" the key is "institute_42".
        return String.format( "institute_%s", instituteId );
    }

    // User

    public static void cacheUser( Context context, User user, boolean revokeExisting,
                                  boolean makeCurrent )
    {
        // Loads the stored list of user cache keys; a missing list is replaced by an empty one.
        String currentLoggedInUserCacheKey = getUserListCacheKey();
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        List<String> cacheKeyList = PreferencesUtil.readObject( listType, context,
                currentLoggedInUserCacheKey, null );

        if ( cacheKeyList == null )
        {
            cacheKeyList = new ArrayList<>();
        }
        else
        {
            // With revokeExisting, every previously cached user entry is deleted and the list is
            // emptied, so the new user ends up the only one cached. The emptied list is still
            // persisted below, because the new key can no longer be in it.
            if ( revokeExisting )
            {
                for ( String key : cacheKeyList )
                {
                    PreferencesUtil.remove( context, key );
                }

                cacheKeyList.clear();
            }
        }

        String instituteId = AppContextHelper.getInstituteId( context );
        String userCacheKey = getUserKey( instituteId, user.getUser_pk() );
        // Caching an already listed user adds no duplicate key, and the list is rewritten only
        // when it changes.
        if ( !cacheKeyList.contains( userCacheKey ) )
        {
            cacheKeyList.add( userCacheKey );
            PreferencesUtil.writeObject( context, currentLoggedInUserCacheKey,
                    cacheKeyList );
        }

        if ( makeCurrent )
        {
            // Records which cached user is current; this happens only when makeCurrent is set.
            PreferencesUtil.writeString( context, "_current_user_key_",
                    userCacheKey );
            // Razorpay Checkout's stored user data is cleared on a current-user change, but only
            // on API 19 (KitKat) and above.
            if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            {
                Checkout.clearUserData( context );
            }
        }

        // The user object is written last whether or not the key list changed, so the cached
        // details are always refreshed.
        PreferencesUtil.writeObject( context, userCacheKey, user );
    }

    public static User getUser( Context context, String instituteId, Number userPk )
    {
        String key = getUserKey( instituteId, userPk );
        // Returns null if that user was never cached or has been removed.
        return PreferencesUtil.readObject( User.class, context, key, null );
    }

    public static List<String> getUserCacheKeyList( Context context )
    {
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        // Returns null, not an empty list, when no user has been cached yet.
        return PreferencesUtil
                .readObject( listType, context,
                        getUserListCacheKey(), null );
    }

    public static List<User> getUserList( Context context )
    {
        List<User> userList = new ArrayList<>();
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();

        List<String> loggedInUserCacheKeyList = PreferencesUtil
                .readObject( listType, context,
                        getUserListCacheKey(), null );
        // A missing stored list yields an empty result instead of null.
        if ( loggedInUserCacheKeyList == null )
        {
            return userList;
        }

        for ( String cacheKey : loggedInUserCacheKeyList )
        {
            User user = PreferencesUtil.readObject( User.class, context, cacheKey, null );
            // Keys whose user entry is missing are skipped, so the result can be shorter than the
            // key list.
            if ( user != null )
            {
                userList.add( user );
            }
        }

        return userList;
    }

    public static String getUserKey( String instituteId, Number userPk )
    {
        // For institute "42" and pk 7 this gives "USER_42_7"; getUser and removeUserFromCache
        // rebuild keys the same way.
        return String.format( "USER_%s_%s", instituteId, userPk );
    }

    public static String getUserPermissionKey( String instituteId, Number userPk )
    {
        return String.format( "USER_PERMISSION_%s_%s", instituteId, userPk );
    }

    public static String getModuleSettingCacheKey( String instituteId, String moduleName )
    {
        // For institute "42" and module "Student" this gives "42_Student_SETTINGS".
        return String.format( "%s_%s_SETTINGS", instituteId, moduleName );
    }

    public static void cacheUserContext( Context context, Institute institute,
                                         AppContext appContext, boolean revokeExisting,
                                         boolean makeCurrentUser )
    {
        // The stored FCM token is dropped before the new context is cached.
        PreferencesUtil.remove( context, "FCM_TOKEN" );

        User user = appContext.getUser();
        cacheUser( context, user, revokeExisting, makeCurrentUser );
        cacheInstitute( context, institute );

        String instituteId = AppContextHelper.getInstituteId( context );

        // Permissions are kept only in memory, under the "USER_PERMISSION_<institute>_<pk>" key,
        // and are not written to preferences.
        InMemoryCacheHelper.get()
                .cacheUserPermission(
                        CacheHelper.getUserPermissionKey( instituteId, user.getUser_pk() ),
                        appContext.getUserPermissions() );


        AppContextHelper.cacheModuleSettings( context, instituteId, user.getRole(),
                appContext.getSettings() );

        // These arrays replace any menus held before and are not keyed per user.
        InMemoryCacheHelper.get().setMenuGroups( appContext.getMenus() );
        InMemoryCacheHelper.get().setQuickMenus( appContext.getQuick_menus() );

        Util.updateDeviceInfo( context );
    }

    public static void removeUserFromCache( Context context, long userPk,
                                            boolean logoutAllUsers )
    {
        String instituteId = AppContextHelper.getInstituteId( context );
        List<String> currentLoggedInUserList = CacheHelper
                .getUserCacheKeyList( context );
        String userCacheKey = CacheHelper.getUserKey( instituteId, userPk );
        // Nothing happens unless the user's key is in the cached list; a null list is also covered
        // here.
        if ( currentLoggedInUserList != null && currentLoggedInUserList.contains( userCacheKey ) )
        {
            User currentLoggedInUser = Util.getUser( context );
            // In logout-all mode the current user cannot be removed; a toast asks the user to
            // switch first and nothing is changed.
            if ( logoutAllUsers && userPk == currentLoggedInUser.getUser_pk() )
            {
                Util.showToast( context, "Please switch user before logoutAll",
                        Toast.LENGTH_SHORT );
                return;
            }

            // Only the stored user entry and its list membership are removed; the current-user key
            // and the in-memory permissions are left as they are.
            PreferencesUtil.remove( context, userCacheKey );
            currentLoggedInUserList.remove( userCacheKey );
            PreferencesUtil.writeObject( context, getUserListCacheKey(),
                    currentLoggedInUserList );
        }
    }

    public static String getUserListCacheKey()
    {
        return "LOGGED_IN_USER_LIST";
    }
}
