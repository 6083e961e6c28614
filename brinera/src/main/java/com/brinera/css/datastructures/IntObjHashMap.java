/*
 * Maps primitive int keys to objects with separate chaining: each table slot holds a linked list
 * of Entry nodes, and the slot is (key & 0x7FFFFFFF) % table length. put grows the table to 2n+1
 * once the count reaches the load-factor threshold, and then moves the existing nodes into the new
 * table. m_modCount is bumped by every mutating call and checked by iterators in next, which then
 * throw ConcurrentModificationException. entrySet, keySet and values are views created on first
 * use; their iterators walk the buckets from the highest index down and reject removal.
 */
package com.brinera.css.datastructures;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;
import java.util.Set;

public class IntObjHashMap
{
    /**
     * One node in a bucket chain; m_next links to the next node with the same slot index.
     */
    public static class Entry
    {
        int m_key;
        Object m_value;
        Entry m_next;

        Entry(int key, Object value, Entry next)
        {
            m_key = key;
            m_value = value;
            m_next = next;
        }

        // uses integer key
        public boolean equals(Object object)
        {
            // Throws ClassCastException for a non-Entry argument; equal only when keys match and
            // values are both null or equal.
            Entry entry = (Entry)object;
            return m_key == entry.m_key && (m_value == null ? entry.m_value == null : m_value.equals(entry.m_value));
        }

        // uses integer key
        public int hashCode()
        {
            // Combines key and value so entries differ by either; e.g. key 5 with a null value
            // hashes to 5.
            return m_key ^ (m_value == null ? 0 : m_value.hashCode());
        }

        public int getKey()
        {
            return m_key;
        }

        public Object getValue()
        {
            return m_value;
        }

        /**
         * Writes through to the map, because entry iterators hand out the live nodes.
         */
        public Object setValue(Object object)
        {
            Object old = this.m_value;
            m_value = object;
            return old;
        }
    }

    /**
     * Bucket array; its length is never below 1, so the modulo in the index calculations never
     * divides by zero.
     */
    private transient Entry[] m_table;
    private transient int m_count;
    /**
     * Count at which the next new key triggers rehash; always (int)(table length * load factor).
     */
    private int m_threshold;
    private float m_loadFactor;
    /**
     * Mutation counter compared by iterators; it only ever increases.
     */
    private int m_modCount;

    public IntObjHashMap(int initialCapacity, float loadFactor)
    {
        if (initialCapacity < 0)
        {
            throw new IllegalArgumentException("Invalid Initial Capacity: " + initialCapacity);
        }

        if (loadFactor <= 0.0 || Float.isNaN(loadFactor))
        {
            throw new IllegalArgumentException("Invalid Load Factor: " + loadFactor);
        }
        m_loadFactor = loadFactor;
        // A capacity of 0 becomes 1; with the default 11 and 0.75 the threshold is (int)8.25 = 8.
        m_table = new Entry[Math.max(1, initialCapacity)];
        m_threshold = (int)(m_table.length * m_loadFactor);
        m_modCount = 0;
    }

    public IntObjHashMap(int initialCapacity)
    {
        this(initialCapacity, 0.75f);
    }

    public IntObjHashMap()
    {
        this(11, 0.75f);
    }

    public IntObjHashMap(IntObjHashMap map)
    {
        // Sizes the table so the copied entries fit under the threshold, e.g. 6 entries at 0.75
        // give capacity 8; an empty source gives capacity 1.
        this((int)(map.size() / map.m_loadFactor), map.m_loadFactor);
        putAll(map);
    }

    public int size()
    {
        return m_count;
    }

    public boolean isEmpty()
    {
        return m_count == 0;
    }

    public boolean containsKey(int key)
    {
        Entry tab[] = m_table;
        // Masking the sign bit keeps the index non-negative: key -1 becomes 2147483647, which is
        // slot 1 of 11. Keys are still compared in raw form.
        int hash = key & 0x7FFFFFFF;
        int index = hash % tab.length;
        for (Entry e = tab[index]; e != null; e = e.m_next)
        {
            if (key == e.m_key)
            {
                return true;
            }
        }
        return false;
    }

    public boolean containsValue(Object value)
    {
        Entry tab[] = m_table;

        // Values are scanned linearly; null gets its own loop so equals is never called on null.
        if (value == null)
        {
            for (int i = tab.length; i-- > 0;)
            {
                for (Entry e = tab[i]; e != null; e = e.m_next)
                {
                    if (e.m_value == null)
                    {
                        return true;
                    }
                }
            }
        } else
        {
            for (int i = tab.length; i-- > 0;)
            {
                for (Entry e = tab[i]; e != null; e = e.m_next)
                {
                    if (value.equals(e.m_value))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Object get(int key)
    {
        // Returns null both for a missing key and for a key mapped to null; containsKey tells them
        // apart.
        Entry obj = getEntry(key);
        if (obj == null)
        {
            return null;
        }
        return obj.m_value;
    }

    public Entry getEntry(int key)
    {
        Entry tab[] = m_table;
        int hash = key & 0x7FFFFFFF;
        int index = hash % tab.length;
        for (Entry e = tab[index]; e != null; e = e.m_next)
        {
            if (key == e.m_key)
            {
                return e;
            }
        }
        return null;
    }

    private void rehash()
    {
        int oldCapacity = m_table.length;
        Entry[] oldMap = m_table;

        // E.g. 11 grows to 23, and the threshold becomes (int)17.25 = 17.
        int newCapacity = oldCapacity * 2 + 1; // old capacity * 2 + 1
        m_table = new Entry[newCapacity];
        Entry[] newMap = m_table;

        for (int i = oldCapacity; i-- > 0;)
        {
            for (Entry old = oldMap[i]; old != null;)
            {
                // The same nodes are reused and pushed onto the head of their new bucket, so chain
                // order can reverse; nothing is copied.
                Entry e = old;
                old = old.m_next;

                int index = (e.m_key & 0x7FFFFFFF) % newCapacity;
                e.m_next = newMap[index];
                m_table[index] = e;
            }
        }

        m_threshold = (int)(newCapacity * m_loadFactor);
    }

    public void put(int  key, Object value)
    {
        // Bumped even when only an existing value is replaced, so any open iterator fails on its
        // next call to next.
        m_modCount++;
        Entry tab[] = m_table;
        int hash = key & 0x7FFFFFFF;
        int index = hash % tab.length;
        for (Entry e = tab[index]; e != null; e = e.m_next)
        {
            if (key == e.m_key)
            {
                // Existing key: the value is replaced with no change to the count and no resize.
                e.m_value = value;
                return;
            }
        }
        // The check runs before insertion: with defaults, 8 entries are already present when the
        // 9th new key triggers growth to 23.
        if (m_count >= m_threshold)
        {
            rehash();
            tab = m_table;
            // The slot must be recomputed because the table length changed.
            index = hash % tab.length;
        }
        // New nodes go at the head of the chain.
        Entry e = new Entry(key, value, tab[index]);
        tab[index] = e;
        m_count++;
    }

    public Object remove(int key)
    {
        // Bumped even when the key is absent; the return value is null both for an absent key and
        // for a stored null.
        m_modCount++;
        Entry tab[] = m_table;
        int hash = key & 0x7FFFFFFF;
        int index = hash % tab.length;
        Entry e = tab[index];
        for (Entry prev = null; e != null; prev = e, e = e.m_next)
        {
            if (key == e.m_key)
            {
                // The first node in the chain has no predecessor, so the bucket head itself is
                // relinked.
                if (prev == null)
                {
                    tab[index] = e.m_next;
                } else
                {
                    prev.m_next = e.m_next;
                }
                m_count--;
                return e.m_value;
            }
        }
        return null;
    }

    public void putAll(IntObjHashMap map)
    {
        // Each put below also bumps m_modCount and may rehash this table; the source table is only
        // read.
        m_modCount++;
        Entry tab[] = map.m_table;
        for (int i = tab.length; i-- > 0;)
        {
            for (Entry e = tab[i]; e != null; e = e.m_next)
            {
                put(e.m_key, e.m_value);
            }
        }
    }

    public void clear()
    {
        // Empties every bucket but keeps the table length and threshold, so the map does not
        // shrink.
        m_modCount++;
        Entry tab[] = m_table;
        for (int i = tab.length; i-- > 0;)
        {
            tab[i] = null;
        }
        m_count = 0;
    }

    public boolean equals(Object object)
    {
        // Throws ClassCastException for a non-IntObjHashMap argument. Equal sizes plus a matching
        // entry for every local key mean the key sets are equal.
        IntObjHashMap map = (IntObjHashMap)object;
        Entry tab[] = m_table;

        if (m_count != map.size())
        {
            return false;
        }

        for (int i = tab.length; i-- > 0;)
        {
            for (Entry e = tab[i]; e != null; e = e.m_next)
            {
                Entry lhs = e;
                Entry rhs = map.getEntry(e.m_key);

                if (rhs == null)
                {
                    return false;
                }

                if (!lhs.equals(rhs))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public int hashCode()
    {
        // XOR ignores order, so equal maps give the same hash whatever their table sizes or chain
        // orders.
        int h = 0;
        Entry tab[] = m_table;
        for (int i = tab.length; i-- > 0;)
        {
            for (Entry e = tab[i]; e != null; e = e.m_next)
            {
                h ^= e.hashCode();
            }
        }
        return h;
    }

    private class InternalIterator implements java.util.Iterator
    {
        /**
         * ENTRIES or VALUES decides what next returns.
         */
        private int m_type;
        /**
         * Slot scanning starts past the end of the table and moves down to index 0; m_ent is the
         * next node to return.
         */
        private int m_pos;
        private Entry m_ent;
        private int m_expectedModCount;

        protected static final int ENTRIES = 1;
        protected static final int VALUES = 2;

        InternalIterator(int type)
        {
            m_type = type;
            m_pos = m_table.length;
            m_ent = null;
            m_expectedModCount = m_modCount;
        }

        public boolean hasNext()
        {
            // Advances to the next non-empty bucket and stores the position, so a following next
            // starts there; it does not check m_modCount.
            Entry ent = m_ent;
            int pos = m_pos;
            Entry tab[] = m_table;

            while (ent == null && pos > 0)
            {
                ent = tab[--pos];
            }

            m_ent = ent;
            m_pos = pos;

            return (ent != null);
        }

        public Object next()
        {
            // Fails fast when the map was changed after this iterator was created.
            if (m_expectedModCount != m_modCount)
            {
                throw new ConcurrentModificationException();
            }

            Entry ent = m_ent;
            int pos = m_pos;
            Entry tab[] = m_table;

            while (ent == null && pos > 0)
            {
                ent = tab[--pos];
            }
            m_ent = ent;
            m_pos = pos;

            if (ent == null)
            {
                throw new NoSuchElementException();
            }

            // Steps along the chain; when it reaches null, the next call resumes the slot scan
            // from m_pos.
            m_ent = ent.m_next;

            switch (m_type)
            {
            case ENTRIES:
                // Returns the live Entry, so setValue on it changes the map.
                return ent;

            case VALUES:
                return ent.m_value;

            default: // can't happen
                break;
            }
            throw new IllegalStateException();
        }

        public void remove()
        {
            // Because removal is unsupported, remove and clear on the view collections also throw
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Key iterator: nextInt returns the raw key, and next boxes that key into an Integer for the
     * java.util contract.
     */
    public class Iterator extends InternalIterator
    {
        Iterator()
        {
            super(InternalIterator.ENTRIES);
        }

        public Object next()
        {
            return new Integer(nextInt());
        }

        public int nextInt()
        {
            return ((Entry)super.next()).m_key;
        }
    }

    /**
     * Views are created once and cached; each reads the live map, so sizes and contents follow
     * later changes.
     */
    private Set m_set;
    private Set m_keys;
    private Collection m_values;

    public Set entrySet()
    {
        if (m_set == null)
        {
            m_set = new AbstractSet()
            {
                public java.util.Iterator iterator()
                {
                    return new InternalIterator(InternalIterator.ENTRIES);
                }
                public int size()
                {
                    return IntObjHashMap.this.size();
                }
            };
        }
        return m_set;
    }

    public Set keySet()
    {
        if (m_keys == null)
        {
            m_keys = new AbstractSet()
            {
                public java.util.Iterator iterator()
                {
                    return new Iterator();
                }
                public int size()
                {
                    return IntObjHashMap.this.size();
                }
            };
        }
        return m_keys;
    }

    public Collection values()
    {
        if (m_values == null)
        {
            m_values = new AbstractCollection()
            {
                public java.util.Iterator iterator()
                {
                    return new InternalIterator(InternalIterator.VALUES);
                }
                public int size()
                {
                    return IntObjHashMap.this.size();
                }
            };
        }
        return m_values;
    }
}
