/* Stand-in for the androidx.databinding runtime (not served here): only the members the generated bindings and their callers use. */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DataBindingUtil {

    /** Sets the activity's content and binds its root through the app's mapper. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) DataBinderMapperImpl.getDataBinder(null, root, layoutId);
    }
}
