/*
 * Stand-in for the Rabin fingerprint library, which no registry serves: a map sorted by key.
 */
package Rabin.datastructures;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BidiSortedMap<K, V> extends TreeMap<K, V> {

	public List<K> keyList() {
		return new ArrayList<K>(keySet());
	}
}
