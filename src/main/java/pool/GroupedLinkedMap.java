package pool;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Groups values by key in a circular doubly linked list of nodes, ordered by access.
public class GroupedLinkedMap<K extends Reusable, V> {
    /**
     * Head.next is the most recently used, and head.prev is the least recently used.
     */
    public final Node<K, V> head = new Node<>();
    /**
     * Keys need value-based equals and hashCode, because lookups use the caller's fresh key
     * objects.
     */
    public final Map<K, Node<K, V>> keyToNode = new HashMap<>();

    /**
     * A node that is linked only to itself is left unchanged, so this is safe on a new node.
     */
    public static <K, V> void unlink(Node<K, V> node) {
        Node<K, V> prev = node.prev;
        prev.next = node.next;
        node.next.prev = prev;
    }

    public static <K, V> void linkNode(Node<K, V> node) {
        node.next.prev = node;
        node.prev.next = node;
    }

    /**
     * Returns the value for the given key or null if no value exists.
     */
    @Nullable
    public V get(K key) {
        Node<K, V> node = keyToNode.get(key);
        // An unknown key gets an empty node, so the key is tracked and moved to the front even
        // though null is returned.
        if (node == null) {
            node = new Node<>(key);
            keyToNode.put(key, node);
        } else {
            // The map already holds an equal key, so the passed one can be reused.
            key.recycle();
        }
        // The accessed node becomes the most recently used one.
        moveToFront(node);
        // Within a group, values come back last in, first out.
        return node.removeLast();
    }

    public final void moveToFront(Node<K, V> node) {
        unlink(node);
        node.prev = head;
        node.next = head.next;
        linkNode(node);
    }

    /**
     * New groups start at the least recently used end, so they are evicted first until a get()
     * touches them.
     */
    public final void insertAtEnd(Node<K, V> node) {
        unlink(node);
        node.prev = head.prev;
        node.next = head;
        linkNode(node);
    }

    /**
     * Adds the value for the given key.
     */
    public void put(K key, V value) {
        Node<K, V> node = keyToNode.get(key);
        if (node == null) {
            node = new Node<>(key);
            insertAtEnd(node);
            keyToNode.put(key, node);
        } else {
            // The key is already mapped, so the passed one is recycled.
            key.recycle();
        }
        node.add(value);
    }

    /**
     * Removes the least recently used value in the cache and returns it, or null if no value exists.
     */
    @Nullable
    public V evict() {
        //noinspection ForLoopReplaceableByWhile
        for (Node<K, V> last = head.prev; !last.equals(head); last = last.prev) {
            V removed = last.removeLast();
            if (removed != null) {
                return removed;
            } else {
                // Empty nodes are removed as they are found.
                unlink(last);
                keyToNode.remove(last.key);
                last.key.recycle();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        Node<K, V> current = head.next;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            text.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            current = current.next;
        }
        if (hadAtLeastOneItem) {
            // Drops the trailing ", ", giving for example "GroupedLinkedMap( {a:2}, {b:1} )".
            text.delete(text.length() - 2, text.length());
        }
        return text.append(" )").toString();
    }

    public static class Node<K, V> {
        public final K key;
        public List<V> values;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node() {
            this(null);
        }

        /**
         * A new node points to itself, so unlink and moveToFront work before the node is ever
         * linked.
         */
        public Node(K key) {
            this.prev = this;
            this.next = this;
            this.key = key;
        }

        public void add(V value) {
            if (values == null)
                values = new ArrayList<>();

            values.add(value);
        }

        @Nullable
        public V removeLast() {
            int valueSize = size();
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }
}
