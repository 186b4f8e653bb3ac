/*
 * Stand-in for MaterialSearchView (com.miguelcatalan.materialsearchview), whose support-library
 * build is not served: a search bar over the toolbar, opened by its menu item, with a text field
 * (id searchTextView, from stubs/res) whose changes and submits reach the query listener.
 */
package com.miguelcatalan.materialsearchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton

class MaterialSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean
        fun onQueryTextChange(newText: String): Boolean
    }

    interface SearchViewListener {
        fun onSearchViewShown()
        fun onSearchViewClosed()
    }

    private var queryListener: OnQueryTextListener? = null
    private var searchViewListener: SearchViewListener? = null
    private val searchText = EditText(context)

    var isSearchOpen = false
        private set

    init {
        visibility = View.GONE
        setBackgroundColor(Color.WHITE)
        searchText.id = resources.getIdentifier("searchTextView", "id", context.packageName)
        searchText.setSingleLine()
        searchText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchText.setPadding(160, 0, 16, 0)
        addView(searchText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setBackgroundColor(Color.TRANSPARENT)
            setOnClickListener { closeSearch() }
        }, LayoutParams(144, LayoutParams.MATCH_PARENT))
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                queryListener?.onQueryTextChange(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        searchText.setOnEditorActionListener { _, _, _ ->
            val query = searchText.text.toString()
            if (queryListener?.onQueryTextSubmit(query) != true) closeSearch()
            true
        }
    }

    fun setMenuItem(menuItem: MenuItem) {
        menuItem.setOnMenuItemClickListener {
            showSearch()
            true
        }
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        queryListener = listener
    }

    fun setOnSearchViewListener(listener: SearchViewListener) {
        searchViewListener = listener
    }

    fun showSearch() {
        if (isSearchOpen) return
        searchText.setText("")
        visibility = View.VISIBLE
        isSearchOpen = true
        searchText.requestFocus()
        searchViewListener?.onSearchViewShown()
    }

    fun closeSearch() {
        if (!isSearchOpen) return
        searchText.setText("")
        clearFocus()
        visibility = View.GONE
        isSearchOpen = false
        searchViewListener?.onSearchViewClosed()
    }

    /**
     * Does nothing here, unlike the library, which opens its list of suggestions under the search
     * bar, so no suggestions ever appear with this stub.
     */
    fun showSuggestions() {}

    fun showKeyboard(view: View) {
        view.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    fun hideKeyboard(view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
