/*
 * Binds the views of the activity_home layout, four cards, a toolbar and three text views, to
 * final fields. inflate builds the tree and hands its root to bind, bind resolves each required id
 * in turn, and the private constructor stores them, so a binding only exists once all eight views
 * were found. Each call produces a separate binding tied to the tree it was given.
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
import com.google.android.material.card.MaterialCardView;

/**
 * The constructor is private, so inflate and bind are the only entry points; getRoot returns the
 * root as a ConstraintLayout.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardConfiguracoes;

  @NonNull
  public final MaterialCardView cardModoComanda;

  @NonNull
  public final MaterialCardView cardModoTicket;

  @NonNull
  public final MaterialCardView cardUsuario;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvUserLogin;

  @NonNull
  public final TextView tvVendedorNome;

  @NonNull
  public final TextView tvVersion;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardConfiguracoes, @NonNull MaterialCardView cardModoComanda,
      @NonNull MaterialCardView cardModoTicket, @NonNull MaterialCardView cardUsuario,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvUserLogin,
      @NonNull TextView tvVendedorNome, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.cardConfiguracoes = cardConfiguracoes;
    this.cardModoComanda = cardModoComanda;
    this.cardModoTicket = cardModoTicket;
    this.cardUsuario = cardUsuario;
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
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root rather than parent;
    // attaching is done by hand afterwards, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id naming the missing view. Because checks
    // follow field order, with both cardUsuario and tvVersion absent, only cardUsuario is
    // reported.
    missingId: {
      id = R.id.cardConfiguracoes;
      MaterialCardView cardConfiguracoes = ViewBindings.findChildViewById(rootView, id);
      if (cardConfiguracoes == null) {
        break missingId;
      }

      id = R.id.cardModoComanda;
      MaterialCardView cardModoComanda = ViewBindings.findChildViewById(rootView, id);
      if (cardModoComanda == null) {
        break missingId;
      }

      id = R.id.cardModoTicket;
      MaterialCardView cardModoTicket = ViewBindings.findChildViewById(rootView, id);
      if (cardModoTicket == null) {
        break missingId;
      }

      id = R.id.cardUsuario;
      MaterialCardView cardUsuario = ViewBindings.findChildViewById(rootView, id);
      if (cardUsuario == null) {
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

      // Reached only when every lookup was non-null; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityHomeBinding((ConstraintLayout) rootView, cardConfiguracoes,
          cardModoComanda, cardModoTicket, cardUsuario, toolbar, tvUserLogin, tvVendedorNome,
          tvVersion);
    }
    // getResourceName turns the failing numeric id into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
