/*
 * Lists products to pick from and hands the tapped ProdutoEntity to onClick. ListAdapter diffs
 * each submitted list, matching rows by CODIGO and then comparing whole entities. Missing text
 * gets defaults, and the price is shown as pt-BR currency.
 */
package br.com.fentador.appmesas.ui.lancamento

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.databinding.ItemProdutoBinding
import java.text.NumberFormat
import java.util.Locale

class ProdutoAdapter(
    private val onClick: (ProdutoEntity) -> Unit
) : ListAdapter<ProdutoEntity, ProdutoAdapter.ProdutoViewHolder>(ProdutoDiffCallback()) {

    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProdutoViewHolder {
        val binding = ItemProdutoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProdutoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProdutoViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ProdutoViewHolder(private val binding: ItemProdutoBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(produto: ProdutoEntity) {
            binding.tvProdutoCodigo.text = produto.CODIGO.toString()
            // A null description falls back to the code, so CODIGO 42 shows as "Produto 42".
            binding.tvProdutoNome.text = produto.DESCRICAO ?: "Produto ${produto.CODIGO}"
            binding.tvProdutoPreco.text = currencyFormat.format(produto.PR_VENDA)
            // A null unit shows as "UN".
            binding.tvProdutoUnidade.text = produto.UNIDADE ?: "UN"

            // Reassigned on each bind, so a recycled row passes the product it now shows, not the
            // one it showed before.
            binding.root.setOnClickListener { onClick(produto) }
        }
    }

    class ProdutoDiffCallback : DiffUtil.ItemCallback<ProdutoEntity>() {
        override fun areItemsTheSame(oldItem: ProdutoEntity, newItem: ProdutoEntity): Boolean {
            // Two products with the same CODIGO are treated by the diff as one row.
            return oldItem.CODIGO == newItem.CODIGO
        }

        override fun areContentsTheSame(oldItem: ProdutoEntity, newItem: ProdutoEntity): Boolean {
            // Depends on the entity's equals; a change in price or description makes the row
            // rebind.
            return oldItem == newItem
        }
    }
}
