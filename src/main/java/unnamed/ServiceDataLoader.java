/*
 * Builds in-memory lists for service screens from string-array resources of the application
 * instance, with no network access. Each public static method reads one or more parallel arrays,
 * walks the first by index and creates one data object per entry, whose id is that index as a
 * string. Image names become asset-directory file URLs with .png appended. The companion arrays
 * must be at least as long as the array that drives the loop, or indexing throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;

/**
 * 导入assets数据
 */
public class ServiceDataLoader {

    public static boolean loaded = false;

    /**
     * Example: a first image entry named banner becomes an asset URL ending in banner.png, with id
     * "0" and messageurl taken from urls[0].
     */
    public static ArrayList<AppAdData> getServiceAds() {

        ArrayList<AppAdData> appAdList = new ArrayList<AppAdData>();

        String[] imgs = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_ad_imgs);
        String[] urls = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_ad_urls);

        // imgs drives the loop, so extra entries in urls are ignored.
        for (int i = 0; i < imgs.length; i++) {

            AppAdData appAdData = new AppAdData();
            appAdData.appad_id = i + "";
            appAdData.url = "file:///android_asset/" + imgs[i] + ".png";
            appAdData.messageurl = urls[i];
            appAdList.add(appAdData);
        }

        return appAdList;
    }


    /**
     * Each call reads the resources again and returns a new list.
     */
    public static ArrayList<AppClassData> getServiceClasses() {

       ArrayList<AppClassData> appClassList = new ArrayList<AppClassData>();

        String[] names = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_classes);

        for (int i = 0; i < names.length; i++) {

            AppClassData appClassData = new AppClassData();
            appClassData.code = i + "";
            appClassData.name = names[i];
            // Only the first class gets isShow set to true here; the rest keep whatever
            // AppClassData starts with.
            if (i == 0) {
                appClassData.isShow = true;

            }
            appClassList.add(appClassData);

        }

        return appClassList;
    }


    public static ArrayList<AppClassData> getRecommendClasses() {

        ArrayList<AppClassData> appClassList = new ArrayList<AppClassData>();

        String[] names = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_classes);

        String[] descs = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_classes_desc);

        String[] icons = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_classes_icons);

        String[] subapp1 = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_subapp1);

        String[] subapp2 = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_main_recommend_subapp2);

        // names drives the loop; descs and icons are read at the same index.
        for (int i = 0; i < names.length; i++) {

            AppClassData appClassData = new AppClassData();
            appClassData.code = i + "";
            appClassData.name = names[i];
            appClassData.logourl = "file:///android_asset/" + icons[i] + ".png";
            // Only the first two classes get sub-apps: index 0 from subapp1 and index 1 from
            // subapp2. Later classes keep their applist as created, and both subapp arrays are
            // read on every call even when names has fewer than two entries.
            if (i == 0) {
                for (int j = 0; j < subapp1.length; j++) {
                    PersonAppData personAppData = new PersonAppData();
                    // app_id restarts at "0" within each class, so ids are unique only inside one
                    // applist.
                    personAppData.app_id = j + "";
                    personAppData.app_name = subapp1[j];
                    appClassData.applist.add(personAppData);
                }

            } else if (i == 1) {

                for (int j = 0; j < subapp2.length; j++) {
                    PersonAppData personAppData = new PersonAppData();
                    personAppData.app_id = j + "";
                    personAppData.app_name = subapp2[j];
                    appClassData.applist.add(personAppData);
                }
            }
            appClassData.desc = descs[i];


            appClassList.add(appClassData);

        }

        return appClassList;
    }

    public static ArrayList<AppsRecommendData> getRecommendApps() {

        ArrayList<AppsRecommendData> listData = new ArrayList<AppsRecommendData>();
        String[] names = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_recommend_apps);

        String[] icons = MyApplication.getApplicationInstance().getResources().getStringArray(R.array.service_recommend_apps_icon);

        // icons is indexed in step with names, so the two arrays must line up entry for entry.
        for (int i = 0; i < names.length; i++) {
            AppsRecommendData appsRecommendData = new AppsRecommendData();
            appsRecommendData.recommend_id = i + "";
            appsRecommendData.name = names[i];
            appsRecommendData.logourl = "file:///android_asset/" + icons[i] + ".png";
            listData.add(appsRecommendData);

        }

        return listData;
    }

}
