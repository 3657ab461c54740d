// Stand-in for ButterKnife (bind, obfuscated "a"): runs the generated <Class>_ViewBinding for the view, as ButterKnife does.
package butterknife;

import android.view.View;

public final class ButterKnife {

    public static void a(View target) {
        Class<?> cls = target.getClass();
        try {
            // Only the exact class is looked up; ButterKnife also tries superclasses.
            Class<?> binding = Class.forName(cls.getName() + "_ViewBinding", true, cls.getClassLoader());
            binding.getConstructor(cls, View.class).newInstance(target, target);
        } catch (ClassNotFoundException e) {
            // no binding generated for this class: nothing to bind
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to bind views for " + cls.getName(), e);
        }
    }
}
