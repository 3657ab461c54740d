package com.ralreno.oncon.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfessionArrayDataTest {

    @Test
    public void professionsAndTheirDirectionsComeFromTheAppsAssets() {
        ProfessionArrayData data = ProfessionArrayData.getArrayData(RuntimeEnvironment.getApplication());
        ArrayList<ProfessionData> professions = data.getProfessionDatas();
        assertFalse(professions.isEmpty());
        ProfessionData first = professions.get(0);
        ArrayList<ProfessionData> directions = data.getdirectionDataByProfession(first.professionID);
        assertFalse(directions.isEmpty());
        assertEquals(first.professionName, directions.get(0).professionName);
        assertNull(data.getdirectionDataByProfession("no such profession"));

        LocInfoArrayData places = LocInfoArrayData.getArrayData(RuntimeEnvironment.getApplication());
        LocInfoData province = places.getProvince().get(0);
        LocInfoData city = places.getCity(province.ID).get(0);
        assertFalse(places.getDistrict(city.ID).isEmpty());
    }
}
