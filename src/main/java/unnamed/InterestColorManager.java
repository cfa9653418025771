/*
 * Hands out interest tag colors from a five-color palette and tracks which ones are in use,
 * mapping each chosen color string to its background drawable. A single shared instance holds all
 * of this state. initialize resets the state and fills colorList, and it has to run before
 * getSelectColor or setSelectedColor read palette entries.
 */
package unnamed;

import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.UserInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class InterestColorManager {

    public static int defaultColorRes = R.drawable.bg_interest_default;
    public static String defaultColor = "#9DABBB";

    /**
     * Background drawables, in the same order as {@link #colors}
     */
    public static int[] colorResIds = {
            R.drawable.bg_interest_orange,
            R.drawable.bg_interest_purple,
            R.drawable.bg_interest_green,
            R.drawable.bg_interest_red,
            R.drawable.bg_interest_blue
    };

    /**
     * Runs parallel to colorResIds, so the color at index i uses the drawable at index i.
     */
    public static String[] colors = {
            "#FB8E27",
            "#7138FF",
            "#1DBB52",
            "#ED4C71",
            "#00BADF",
    };

    public static volatile InterestColorManager instance;

    public Random random = new Random();

    /**
     * Key: color, Value: resId
     */
    public HashMap<String, Integer> selectedColors = new HashMap<>();

    public List<String> colorList = new ArrayList<>();

    private InterestColorManager(){}


    public static InterestColorManager getInstance() {
        if (instance == null)
            synchronized (InterestColorManager.class) {
                if (instance == null)
                    instance = new InterestColorManager();
            }
        return instance;
    }

    /**
     * A color that is not currently selected, including any color outside the palette, gets the
     * default drawable.
     */
    public int getBgColor(String key){
        if (selectedColors.containsKey(key)){
            return selectedColors.get(key);
        }
        return defaultColorRes;
    }

    public String getSelectColor(boolean isSelect, String oldColor){
        if (isSelect){
            int index = 0;
            String target = "#FB8E27";
            // Draws a new random palette index for as long as the candidate is taken and fewer
            // than five colors are in use; for example, with orange taken, a draw of 2 tries
            // green.
            while (selectedColors.containsKey(target) && selectedColors.size() < colors.length){
                index = random.nextInt(colorResIds.length);
                target = colorList.get(index);
            }
            // index stays 0 when the first color was free, which pairs it with colorResIds[0].
            selectedColors.put(target, colorResIds[index]);
            return target;
        }
        // Deselecting frees oldColor for later picks and returns the default gray string.
        selectedColors.remove(oldColor);
        return defaultColor;
    }

    public void initialize(){
        selectedColors.clear();
        colorList.clear();
        colorList.addAll(Arrays.asList(colors));
    }

    public void setSelectedColor(List<UserInfoEntity.Interest> interestList){
        for (int i = 0; i < interestList.size(); i++) {
            UserInfoEntity.Interest item = interestList.get(i);
            // Colors outside the palette are skipped, and a color seen twice just rewrites the
            // same entry with the same drawable.
            if (colorList.contains(item.getColor())){
                selectedColors.put(item.getColor(), colorResIds[colorList.indexOf(item.getColor())]);
            }
        }
    }
}
