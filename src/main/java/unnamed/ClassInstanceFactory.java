/*
 * Creates objects of the given class through reflection using its no-argument constructor.
 */
package unnamed;

import android.support.annotation.NonNull;

public class ClassInstanceFactory<T> implements InstanceFactory<T> {

    private Class<? extends T> type;

    public ClassInstanceFactory(@NonNull Class<? extends T> type) {
        this.type = type;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        return type.newInstance();
    }
}
