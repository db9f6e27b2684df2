package fendafen.com.portalpaxmundial;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fendafen.com.portalpaxmundial.dominio.itens_menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuStartTest {

    @Before
    public void setUp() {
        AppTestSupport.startFirebase();
    }

    @Test
    public void launcherOpensMenuWithItsCarouselAndBanner() throws Exception {
        Context app = AppTestSupport.app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Menu.class.getName(), launch.getComponent().getClassName());

        Menu menu = Robolectric.buildActivity(Menu.class, launch).setup().get();

        List<String> titles = new ArrayList<>();
        for (itens_menu item : menu.models) {
            titles.add(item.getTitle());
        }
        assertEquals(Arrays.asList("Obituário", "Portal do Cliente", "A Empresa", "Convênios"), titles);
        assertEquals(4, menu.viewPager.getAdapter().getCount());
        assertEquals("Contato", ((com.daimajia.slider.library.SliderLayout) menu.findViewById(R.id.slImages))
                .getCurrentSlider().getDescription());
        assertEquals(android.view.View.GONE, menu.LLCadastros.getVisibility());
    }
}
