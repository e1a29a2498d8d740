/*
 * Shows MesaEntity rows as cards in a RecyclerView. DiffUtil matches rows by CODIGO and rebinds a
 * row when equals reports a change. Each bound row shows a name, a pt-BR currency total, and a
 * status color and label taken from SITUACAO. Tapping a row passes that row's entity to onClick.
 */
package br.com.fentador.appmesas.ui.mesas

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.databinding.ItemMesaBinding
import java.text.NumberFormat
import java.util.Locale

class MesaAdapter(
    private val onClick: (MesaEntity) -> Unit
) : ListAdapter<MesaEntity, MesaAdapter.MesaViewHolder>(MesaDiffCallback()) {

    /**
     * Created once per adapter and used by every holder, since MesaViewHolder is an inner class.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MesaViewHolder {
        val binding = ItemMesaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MesaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MesaViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class MesaDiffCallback : DiffUtil.ItemCallback<MesaEntity>() {
        override fun areItemsTheSame(oldItem: MesaEntity, newItem: MesaEntity): Boolean {
            return oldItem.CODIGO == newItem.CODIGO
        }

        override fun areContentsTheSame(oldItem: MesaEntity, newItem: MesaEntity): Boolean {
            // Compares with equals on MesaEntity, so any field that equals checks, such as TOTAL,
            // triggers a rebind.
            return oldItem == newItem
        }
    }

    inner class MesaViewHolder(private val binding: ItemMesaBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(mesa: MesaEntity) {
            // A null DESCRICAO falls back to a label built from CODIGO, for example "Comanda 12".
            binding.tvMesaNome.text = mesa.DESCRICAO ?: "Comanda ${mesa.CODIGO}"
            binding.tvMesaTotal.text = currencyFormat.format(mesa.TOTAL)

            // Any SITUACAO other than OCUPADA or FECHADA is shown as LIVRE, and FECHADA is shown
            // with the label CONFERENCIA.
            val (color, text) = when (mesa.SITUACAO) {
                "OCUPADA" -> Color.parseColor("#FFCDD2") to "OCUPADA"
                "FECHADA" -> Color.parseColor("#FFE0B2") to "CONFERENCIA"
                else -> Color.parseColor("#C8E6C9") to "LIVRE"
            }

            binding.cardMesa.setCardBackgroundColor(color)
            binding.tvMesaStatus.text = text

            // The listener is set again on every bind, so a recycled view reports the entity it
            // currently shows.
            binding.root.setOnClickListener { onClick(mesa) }
        }
    }
}
