/*
 * Builds the selectable list of withdrawal amounts from the shared wdCategoryList, or from a fixed
 * fallback, with the first entry preselected.
 */
package com.zenletia.fruitmatch.model

/**
 * This list is shared at top level, and buildList copies it into new entries on each call.
 */
val wdCategoryList : MutableList<String> = mutableListOf()
data class WdCategory(
    val num : String,
    var isSelect : Boolean = false
){
    companion object{
        fun buildList() : MutableList<WdCategory>{
            if (wdCategoryList.isNotEmpty()){
                val list = wdCategoryList.map {
                    WdCategory(it, false)
                }.toMutableList()
                if (list.isNotEmpty()){
                    list[0].isSelect = true
                }
                return list
            }else{
                // When no values are loaded, six fixed entries are returned and only "0.1" is
                // selected.
                return mutableListOf(
                    WdCategory("0.1", true),
                    WdCategory("0.2", false),
                    WdCategory("0.3", false),
                    WdCategory("0.4", false),
                    WdCategory("0.5", false),
                    WdCategory("0.6", false)
                )
            }
        }
    }
}
