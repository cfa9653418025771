/*
 * Tests for InterestColorManager, a singleton that hands out palette colors not yet in use and
 * maps each color to a background drawable. initialize is called first in each test so both start
 * from the same state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.UserInfoEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class InterestColorManagerTest {

    @Test
    public void picksFreePaletteColorsWithTheirBackgrounds() {
        InterestColorManager manager = InterestColorManager.getInstance();
        manager.initialize();
        // After initialize the first free color is "#FB8E27". Picking it marks it used, so the
        // next four picks differ from each other and from it.
        assertEquals("#FB8E27", manager.getSelectColor(true, null));
        assertEquals(R.drawable.bg_interest_orange, manager.getBgColor("#FB8E27"));
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            picked.add(manager.getSelectColor(true, null));
        }
        assertEquals(4, picked.size());
        assertFalse(picked.contains("#FB8E27"));
        for (String color : picked) {
            // colors and colorResIds are parallel arrays: a color's drawable sits at the same
            // index.
            int index = Arrays.asList(InterestColorManager.colors).indexOf(color);
            assertEquals(InterestColorManager.colorResIds[index], manager.getBgColor(color));
        }
        // Passing false with "#7138FF" returns defaultColor. "#7138FF" then maps to the default
        // background and is the color the next pick hands out.
        assertEquals(InterestColorManager.defaultColor, manager.getSelectColor(false, "#7138FF"));
        assertEquals(InterestColorManager.defaultColorRes, manager.getBgColor("#7138FF"));
        assertEquals("#7138FF", manager.getSelectColor(true, null));
    }

    @Test
    public void knownInterestsKeepTheirPaletteColors() {
        InterestColorManager manager = InterestColorManager.getInstance();
        manager.initialize();
        // Marks these interests' colors as selected; a color outside the palette, such as
        // "#123456", falls back to the default background.
        manager.setSelectedColor(Arrays.asList(new UserInfoEntity.Interest("music", "#1DBB52"),
                new UserInfoEntity.Interest("art", "#123456")));
        assertEquals(R.drawable.bg_interest_green, manager.getBgColor("#1DBB52"));
        assertEquals(InterestColorManager.defaultColorRes, manager.getBgColor("#123456"));
    }
}
