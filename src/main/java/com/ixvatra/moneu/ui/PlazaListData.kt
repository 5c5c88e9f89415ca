package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.PlazaModel

/**
 * The answer of product/controlModel/plaza as AiPlazaFragment reads it: the page of plaza modes
 * under data.rows.
 */
class PlazaListData(val data: Rows?) : BaseResult() {
    class Rows(val rows: List<PlazaModel>)
}
