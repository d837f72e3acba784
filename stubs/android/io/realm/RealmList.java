// Stand-in for Realm's RealmList: in memory, a plain list, or a view of a row's link list when managed.
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;

    public RealmList() {
        unmanaged = new ArrayList<E>();
        clazz = null;
        view = null;
        realm = null;
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        unmanaged = null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    @Override
    public boolean add(E object) {
        if (view == null) {
            // An unmanaged list here accepts a null element, unlike Realm, which throws
            // IllegalArgumentException for one.
            return unmanaged.add(object);
        }
        view.add(object.row.getIndex());
        return true;
    }

    @Override
    public E get(int index) {
        return view == null ? unmanaged.get(index) : realm.get(clazz, view.getUncheckedRow(index));
    }

    @Override
    public int size() {
        return view == null ? unmanaged.size() : (int) view.size();
    }

    @Override
    public void clear() {
        if (view == null) {
            unmanaged.clear();
        } else {
            view.clear();
        }
    }
}
