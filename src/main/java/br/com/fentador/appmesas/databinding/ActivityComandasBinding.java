/*
 * Inflates the activity_comandas layout and finds its six named child views by id, keeping them as
 * typed fields next to the ConstraintLayout root. Both inflate overloads end in bind. bind looks
 * the views up in a fixed order and throws on the first one that is absent, so a binding object
 * exists only when every view was found.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.fentador.appmesas.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to the views of the activity_comandas layout.
 */
public final class ActivityComandasBinding implements ViewBinding {
  /**
   * getRoot returns this; bind casts the view it receives to ConstraintLayout, so the layout's
   * root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLancamentos;

  @NonNull
  public final MaterialButton btnMesas;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvUserLogin;

  @NonNull
  public final TextView tvVendedorNome;

  @NonNull
  public final TextView tvVersion;

  private ActivityComandasBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLancamentos,
      @NonNull MaterialButton btnMesas,
      @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvUserLogin,
      @NonNull TextView tvVendedorNome,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnLancamentos = btnLancamentos;
    this.btnMesas = btnMesas;
    this.toolbar = toolbar;
    this.tvUserLogin = tvUserLogin;
    this.tvVendedorNome = tvVendedorNome;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComandasBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout parameters from, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComandasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is done separately so that bind
    // always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_comandas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComandasBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break, the message names the first missing view; for
    // example, btnMesas if btnLancamentos was found but btnMesas was not.
    int id;
    // Any null lookup breaks out of this labeled block to the throw below, so the constructor is
    // never reached.
    missingId: {
      id = R.id.btnLancamentos;
      MaterialButton btnLancamentos = ViewBindings.findChildViewById(rootView, id);
      if (btnLancamentos == null) {
        break missingId;
      }

      id = R.id.btnMesas;
      MaterialButton btnMesas = ViewBindings.findChildViewById(rootView, id);
      if (btnMesas == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvUserLogin;
      TextView tvUserLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLogin == null) {
        break missingId;
      }

      id = R.id.tvVendedorNome;
      TextView tvVendedorNome = ViewBindings.findChildViewById(rootView, id);
      if (tvVendedorNome == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ActivityComandasBinding((ConstraintLayout) rootView, btnLancamentos, btnMesas, toolbar, tvUserLogin, tvVendedorNome, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
