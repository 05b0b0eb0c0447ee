/*
 * Keeps FineTypeInfo objects in the order they were added, in a synchronized Vector. getFineType
 * casts the element back and throws for any index outside 0 to getSize()-1.
 */
package com.teldetra.inspector;

import java.util.Vector;

class FineTypeInfoGroup {
	Vector FineTypes;

	public FineTypeInfoGroup() {
		FineTypes = new Vector();
	}

	public void addFineType(FineTypeInfo pt) {
		FineTypes.addElement(pt);
	}

	public int getSize() {
		return FineTypes.size();
	}

	public FineTypeInfo getFineType(int index) {
		return (FineTypeInfo) FineTypes.elementAt(index);
	}
}
