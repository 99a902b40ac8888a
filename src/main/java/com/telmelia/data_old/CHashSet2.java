/*
 * Serializes a HashSet by hand as an element count followed by each element, and reads it back by
 * adding that many objects. CFX is used only in a cast.
 */
package com.telmelia.data_old;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class CHashSet2<CFX> extends HashSet implements Serializable{
	private static final long serialVersionUID = 367904020541493894L;
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(this.size());
		for (Iterator iterator = this.iterator(); iterator.hasNext();) {
			CFX fo = (CFX) iterator.next();
			out.writeObject(fo);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int anz = in.readInt();
		for (int i = 0; i < anz; i++) {
			this.add(in.readObject());
		}
	}
	
	
}
