/* Stand-in for the layout-to-binding mapper that the data binding compiler generates for the app. */
package androidx.databinding;

import android.view.View;

import com.renlerel.dp.caption.R;
import com.renlerel.dp.caption.databinding.CaptionBinding;
import com.renlerel.dp.caption.databinding.DrawerBinding;

final class DataBinderMapperImpl {

    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        if (layoutId == R.layout.activity_full_screen) return new CaptionBinding(component, root);
        if (layoutId == R.layout.activity_main) return new DrawerBinding(component, root);
        // Unknown layouts throw here; the generated mapper returns null for them.
        throw new IllegalArgumentException("no binding for layout " + layoutId);
    }
}
