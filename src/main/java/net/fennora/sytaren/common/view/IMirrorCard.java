/*
 * Abstract base for home-screen cards, built as a FrameLayout that also receives theme changes.
 * Every constructor chains to the three-argument one, which calls the onCreate hook, so subclasses
 * get one setup point whichever constructor is used. Each subclass reports an IHomeType, and the
 * recorded string, log output and equality all derive from it. createCardByFullName builds a
 * subclass by reflection from its class name and returns null on any failure.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public abstract class IMirrorCard extends FrameLayout implements OnThemeChangedListener {
    public IMirrorCard(@NonNull Context context) {
        this(context, null);
    }

    public IMirrorCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMirrorCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onCreate runs inside this constructor, before any subclass field initializers have run.
        // An override that reads subclass fields sees their default values. The default onCreate
        // logs toString(), so getCardType() is already called during construction.
        onCreate();
    }


    /**
     * Needs a constructor declared on that exact class that takes only a Context. Every failure is
     * printed and turned into null: an unknown class, no such constructor, a constructor that
     * throws, or a class that is not an IMirrorCard (a ClassCastException).
     */
    @Nullable
    public static IMirrorCard createCardByFullName(Context context, String fullClassName) {
        try {
            Class<?> clazz = Class.forName(fullClassName);
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            return (IMirrorCard) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    public abstract IHomeType getCardType();

    public String getRecordedString() {
        IHomeType type = getCardType();
        if (type == null) {
            L.e("IMirrorCard", "error getCardType = null");
            type = IHomeType.NONE;
        }
        return type.getValue();
    }

    public void onCreate() {
        L.d("IMirrorCard", " new instance " + toString());
    }

    public void onResume() {
    }

    public void onDestroy() {
        L.d("IMirrorCard", "onDestroy " + toString());
    }

    public void onClickBlock() {
        L.d("IMirrorCard", "onClickBlock: " + getCardType() + " ," + getRecordedString());
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }

    public String getPackageName() {
        return null;
    }

    /**
     * Cards are equal when both report the same non-null type. For APP cards the recorded strings
     * must also match. With the default getRecordedString both APP values are identical, so two
     * APP cards differ only when a subclass overrides it.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMirrorCard)) {
            return false;
        }
        if (getCardType() == null) {
            return false;
        }
        IMirrorCard card = (IMirrorCard) o;
        if (card.getCardType() == null) {
            return false;
        }
        if (getCardType() != card.getCardType()) {
            return false;
        }
        if (getCardType() == IHomeType.APP) {
            return getRecordedString().equals(card.getRecordedString());
        }

        return true;
    }

    @NonNull
    @Override
    public String toString() {
        return "IMirrorCard{" + "getRecordedString = " + getRecordedString() + '}';
    }
}
