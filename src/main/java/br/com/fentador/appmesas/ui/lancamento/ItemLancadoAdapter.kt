/*
 * Lists the items already launched, one MesaControleEntity per row, in a RecyclerView. ListAdapter
 * diffs each submitted list, matching rows by id and then comparing whole entities. Quantity and
 * total are shown in pt-BR format, and a long press is wired up only when a callback is given.
 */
package br.com.fentador.appmesas.ui.lancamento

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.databinding.ItemLancadoBinding
import java.text.NumberFormat
import java.util.Locale

class ItemLancadoAdapter(
    private val onLongClick: ((MesaControleEntity) -> Unit)? = null
) : ListAdapter<MesaControleEntity, ItemLancadoAdapter.ItemViewHolder>(ItemDiffCallback()) {

    /**
     * One formatter per adapter is reused on every bind; pt-BR gives the R$ symbol and a comma as
     * the decimal separator.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemLancadoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ItemViewHolder(private val binding: ItemLancadoBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MesaControleEntity) {
            binding.tvItemCodigo.text = item.FK_PRODUTO.toString()
            binding.tvItemNome.text = item.DESCRICAO_PRODUTO

            // Whole quantities drop their decimals: 2.0 shows as "x2", while 1.5 shows as "x1,500"
            // with three decimals and a comma.
            val qtdStr = if (item.QUANTIDADE == item.QUANTIDADE.toLong().toDouble())
                item.QUANTIDADE.toLong().toString()
            else
                String.format(Locale.forLanguageTag("pt-BR"), "%.3f", item.QUANTIDADE)
            binding.tvItemQtd.text = "x$qtdStr"

            binding.tvItemTotal.text = currencyFormat.format(item.VALOR_TOTAL)

            // The listener is set again on each bind, so a recycled holder reports the item it
            // shows now. With no callback, no listener is attached.
            onLongClick?.let { callback ->
                binding.root.setOnLongClickListener {
                    callback(item)
                    // Returning true consumes the long press, so no ordinary click follows it.
                    true
                }
            }
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<MesaControleEntity>() {
        override fun areItemsTheSame(oldItem: MesaControleEntity, newItem: MesaControleEntity): Boolean {
            // Rows with the same id count as one item, so an edited row is redrawn in place
            // instead of being removed and inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: MesaControleEntity, newItem: MesaControleEntity): Boolean {
            // Depends on the entity's equals to decide whether the row must be rebound.
            return oldItem == newItem
        }
    }
}
