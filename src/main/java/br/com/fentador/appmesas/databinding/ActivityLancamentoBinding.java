/*
 * Binds the views of the activity_lancamento layout to final, typed fields: two buttons, a search
 * field, an inner linear layout, a recycler view, a toolbar and three text views. inflate creates
 * the tree and passes its root to bind; bind looks up each id in order and either builds the
 * binding or throws on the first id it cannot find. Bindings share no state, and each one refers
 * only to the tree it was built from.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityLancamentoBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, so getRoot and the cast in bind use that type rather than
   * ConstraintLayout. layoutComandaToolbar is a separate LinearLayout found by id under this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFecharMesa;

  @NonNull
  public final MaterialButton btnImprimir;

  @NonNull
  public final TextInputEditText etBuscaItem;

  @NonNull
  public final LinearLayout layoutComandaToolbar;

  @NonNull
  public final RecyclerView rvItensLancados;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvComandaTitulo;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalLabel;

  private ActivityLancamentoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnFecharMesa, @NonNull MaterialButton btnImprimir,
      @NonNull TextInputEditText etBuscaItem, @NonNull LinearLayout layoutComandaToolbar,
      @NonNull RecyclerView rvItensLancados, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvComandaTitulo, @NonNull TextView tvTotal,
      @NonNull TextView tvTotalLabel) {
    this.rootView = rootView;
    this.btnFecharMesa = btnFecharMesa;
    this.btnImprimir = btnImprimir;
    this.etBuscaItem = etBuscaItem;
    this.layoutComandaToolbar = layoutComandaToolbar;
    this.rvItensLancados = rvItensLancados;
    this.toolbar = toolbar;
    this.tvComandaTitulo = tvComandaTitulo;
    this.tvTotal = tvTotal;
    this.tvTotalLabel = tvTotalLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLancamentoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLancamentoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // needs; a requested attachment is then done with addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_lancamento, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLancamentoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out with id set to the failing resource, skipping the constructor;
    // the first missing id in field order wins, so a missing btnFecharMesa is reported before
    // anything else.
    missingId: {
      id = R.id.btnFecharMesa;
      MaterialButton btnFecharMesa = ViewBindings.findChildViewById(rootView, id);
      if (btnFecharMesa == null) {
        break missingId;
      }

      id = R.id.btnImprimir;
      MaterialButton btnImprimir = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimir == null) {
        break missingId;
      }

      id = R.id.etBuscaItem;
      TextInputEditText etBuscaItem = ViewBindings.findChildViewById(rootView, id);
      if (etBuscaItem == null) {
        break missingId;
      }

      id = R.id.layoutComandaToolbar;
      LinearLayout layoutComandaToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutComandaToolbar == null) {
        break missingId;
      }

      id = R.id.rvItensLancados;
      RecyclerView rvItensLancados = ViewBindings.findChildViewById(rootView, id);
      if (rvItensLancados == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvComandaTitulo;
      TextView tvComandaTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvComandaTitulo == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvTotalLabel;
      TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      // Runs only after all nine views were found; a root that is not a LinearLayout fails here
      // with ClassCastException. The argument order must follow the constructor, since
      // btnFecharMesa and btnImprimir share a type and could be swapped without a compile error.
      return new ActivityLancamentoBinding((LinearLayout) rootView, btnFecharMesa, btnImprimir,
          etBuscaItem, layoutComandaToolbar, rvItensLancados, toolbar, tvComandaTitulo, tvTotal,
          tvTotalLabel);
    }
    // Converts the numeric id left by the failed lookup into its resource name, so the exception
    // identifies exactly which layout id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
