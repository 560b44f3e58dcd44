package com.gardarix.itech.pt.archive;

/**
 * A single item in the archive.
 */
public abstract class ArchivalItem implements java.io.Serializable {
	/** Create a new archive item.
	 *
	 * @param name name to give item
	 * @param type item type/archive operation
	 */
	public ArchivalItem(String name, int type) {
		setName(name);
		setArchiveType(type);
	}

  /**
   * Performs the appropriate action configured for this item in
   * the archive.
   *
   * @return <code>true</code> if the operation was successful
   *
   * @throws ArchiveException an unknown error occurred
   */
	public boolean activate() throws ArchiveException {
		try {
			// 0 is backup, 1 is restore and 2 is delete, the same set of values that
			// setArchiveType accepts.
			switch (getArchiveType()) {
			case 0:
				return backup();
			case 1:
				return restore();
			case 2:
				return delete();
			// An unknown type is thrown here and then wrapped into an ArchiveException by the
			// catch below.
			default:
				throw new RuntimeException(
					"Invalid archive state for job item " + getName());
			}
		} catch (Exception e) {
			// Every failure, including the invalid-type RuntimeException, comes out as an
			// ArchiveException with the original cause attached.
			throw new ArchiveException("Archive operation failed", e);
		}
	}

	/** Save the archival item to the appropriate zip file. Must be
	 * implemented by sub-class.
	 *
	 * @return <code>true</code> if backup was successful
	 *
	 * @throws Exception unknown error occurred while performing backup
	 */
	protected abstract boolean backup() throws Exception;

	/** Delete the archival item. Must be implemented by sub-classes.
	 *
	 * @return <code>true</code> if successful.
	 *
	 * @throws Exception an error occurred while attempting to delete the
	 *  category
	 */
	protected abstract boolean delete() throws Exception;

	/** Retrieve the type of this archival item.
	 *
	 * @return archival item type (archive, restore, etc.)
	 */
	protected int getArchiveType() {
		return archiveType;
	}

	/** The human-readable name of this archival item.
	 *
	 * @return name of item
	 */
	protected String getName() {
		return name;
	}

	/** Restore the archival item from the appropriate zip file. Must be
	 * implemented by sub-class.
	 *
	 * @return <code>true</code> if the item was restored successfully
	 *
	 * @throws Exception unknown error occurred while restoring the category
	 */
	protected abstract boolean restore() throws Exception;

	/** Set this item's archive type.
	 *
	 * @param type operation performed by this archive item.
	 *
	 * @throws IllegalArgumentException invalid type specified
	 */
	protected void setArchiveType(int type) {
		// Only 0, 1 and 2 are accepted, so activate() never hits its default branch through this
		// setter.
		if ((type != 0)
			&& (type != 1)
			&& (type != 2)) {
			throw new IllegalArgumentException("Illegal argument type: " + type);
		}

		archiveType = type;
	}
	
	/** Give this item a human-readable name.
	 *
	 * @param name name to assign
	 */
	private void setName(String name) {
	  this.name = name;
	}
	
	private String name;
	private int archiveType; // operation of this item (archive, restore, etc.)
}
