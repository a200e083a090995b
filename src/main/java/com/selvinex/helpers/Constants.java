/*
 * Keeps one shared, lazily created instance holding a list of frame entries: drawable resources
 * whose names match a prefix, each with its resource id. Callers run listRaw, then read frames.
 */
package com.selvinex.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selvinex.aplication.template.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class Constants {

    private static Constants ourInstance;

    public static Constants getInstance() {
        if(ourInstance == null) ourInstance = new Constants();
        return ourInstance;
    }

    private Constants() {

    }

    public ArrayList<MyFrame> frames = new ArrayList<>();

    public void listRaw(String prefix, Context context) {
        Field[] fields = R.drawable.class.getFields();
        if (frames != null)
            frames.clear();
        // The old list is emptied before being replaced, so any caller still holding it sees it
        // empty.
        frames = new ArrayList<>();
        for (Field f : fields) {
            // Each matching field name is turned back into an id with getIdentifier, which returns
            // 0 if nothing matches.
            if (f.getName().startsWith(prefix)) {
                MyFrame frame = new MyFrame();
                frame.frameName = f.getName();
                frame.frameSmallRes = context.getResources().getIdentifier(frame.frameName, "drawable", context.getPackageName());
                frames.add(frame);
            }
        }
        // With a six-character prefix such as "frame_", "frame_3" sorts before "frame_10".
        Collections.sort(frames);

        // The loop runs once, putting "filter_0" at index 0, ahead of the sorted frames.
        for (int i = 0; i < 1; i++) {
            MyFrame frame = new MyFrame();
            frame.frameName = "filter_" + i;
            frame.frameSmallRes = context.getResources().getIdentifier(frame.frameName, "drawable", context.getPackageName());
            frames.add(0, frame);
        }
    }

    public class MyFrame implements Comparable<MyFrame> {
        public String frameName;
        public int frameSmallRes;

        // Orders by the number following the 6-character name prefix, falling back to plain name order.
        @Override
        public int compareTo(@NonNull MyFrame m) {
            int n1, n2;
            try {
                n1 = Integer.valueOf(this.frameName.substring(6));
                n2 = Integer.valueOf(m.frameName.substring(6));
            } catch (Exception e) {
                // Reached for names shorter than six characters or with non-numeric suffixes.
                return this.frameName.compareTo(m.frameName);
            }
            return n1 - n2;
        }
    }
}
