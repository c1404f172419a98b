// Stand-in for ir.mirrajabi.searchdialog.core.Searchable (SearchableDialog library): an item the search
// dialog lists and filters by its title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
