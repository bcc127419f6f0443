/*
 * Shows a Google map centred on the device, handles location permission and the last known
 * location, and then leads the user through a chain of selector dialogs that ends in an API
 * request. onMapReady and each successful settings check in onResume both run updateLocationUI and
 * then getDeviceLocation, so whichever comes first asks for permission and moves the camera. The
 * Start button needs lastKnownLocation; each dialog writes one choice into the shared params and
 * posts the next step 350 ms later. requestGenerate adds coordinates and a token, checks quota and
 * opens the detail screen with the returned list.
 */
package com.torbevo.androidrandonaut.ui.home

import a.a.a.TheInstance
import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.torbevo.androidrandonaut.R
import com.torbevo.androidrandonaut.api.API
import com.torbevo.androidrandonaut.api.Parameter
import com.torbevo.androidrandonaut.ui.details.RandonautDetailActivity
import com.torbevo.androidrandonaut.ui.inapp.InAppActivity
import com.torbevo.androidrandonaut.ui.inapp.InAppMNG
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.fcm.core.FirebaseMessageService
import com.google.firebase.util.Utils
import com.kaopiz.kprogresshud.KProgressHUD
import retrofit2.Response
import stream.customalert.CustomAlertDialogue

class HomeFragment : Fragment(),OnMapReadyCallback {

    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult; a
     * result with any other code leaves the permission flag false.
     */
    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 10202
    /**
     * Zoom level that getDeviceLocation uses when it moves the camera; it is converted to Float
     * there.
     */
    private val DEFAULT_ZOOM = 15
    /**
     * Becomes true only when checkSelfPermission reports a grant or the permission callback
     * returns one. While it is false, updateLocationUI hides the my-location layer and
     * getDeviceLocation does nothing.
     */
    private var locationPermissionGranted: Boolean = false
    // Set once permission has been asked for, so a denial is not asked again on every resume;
    // start() clears it to ask once more.
    private var locationPermissionRequested: Boolean = false
    //Google map object
    private var map: GoogleMap? = null
    //last known location
    var lastKnownLocation: Location? =null
    //location provider client
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null

    /**
     * Shared by the dialog chain: each chooser writes one field, and requestGenerate adds lat, lon
     * and token before the request. Values from an earlier run stay until they are overwritten.
     */
    var params:Parameter = Parameter()
    private var homeViewModel: HomeViewModel?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel =  ViewModelProviders.of(this).get(HomeViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        //load google map
        var mapFragment: SupportMapFragment? =null
        // The map is a child fragment of fragment_home, so it is looked up in
        // childFragmentManager. If it is absent or of another type, getMapAsync is skipped and
        // onMapReady never fires.
        val f= childFragmentManager.findFragmentById(R.id.map)
        if(f !=null && f is SupportMapFragment)
        {
            mapFragment=f
        }
        mapFragment?.getMapAsync(this)
        val context=this.context
        if(context!=null)
        {
            // Without a context the client stays null, and getDeviceLocation then returns early.
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        }

        //on start clicked
        root.findViewById<Button>(R.id.start).setOnClickListener {
            start()
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        val context=this.context
        if(context!=null)
        {
            // The settings check runs with an empty request on every resume, so the map UI and the
            // location are refreshed each time the fragment comes back to the front, for example
            // after a settings screen. A failed check skips the refresh.
            LocationServices.getSettingsClient(context)
                .checkLocationSettings(LocationSettingsRequest.Builder().build())
                .addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
                    override fun onSuccess(response: LocationSettingsResponse?) {
                        updateLocationUI()
                        getDeviceLocation()
                    }

                })
        }
    }

    /**
     * Callback will be called when Google Map ready
     * @param googleMap: google map show in android device
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map is ignored, which leaves map null and turns every later updateLocationUI call
        // into a no-op.
        if (googleMap != null) {
            this.map = googleMap
            updateLocationUI()
            getDeviceLocation()
        }
    }

    /**
     * This method updates the UI of the current selected map.
     */
    fun updateLocationUI() {
        // Before onMapReady there is nothing to configure, so no permission is asked here;
        // onMapReady repeats this call once the map exists.
        if (map == null) {
            return
        }
        try {
            // Turning on the my-location layer without the permission throws SecurityException,
            // which the catch below logs.
            if (locationPermissionGranted) {
                map?.isMyLocationEnabled = true
                map?.uiSettings?.isMyLocationButtonEnabled = true
            } else {
                map?.isMyLocationEnabled = false
                map?.uiSettings?.isMyLocationButtonEnabled = false
                // Clearing the location makes start() take its reload path instead of opening the
                // dialogs.
                lastKnownLocation = null
                //if the locationPermission is false, ask for permission unless asked already
                getLocationPermission()
            }
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message, e)
        }
    }

    //ask the user to turn on location services if they are disabled
    private fun enableLocation() {
        // requireContext throws if the fragment is detached; the only caller is start(), which
        // runs from a button click.
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled = false
        var networkEnabled = false
        // Each provider is checked in its own try, so a failure leaves that flag false and the
        // other provider is still checked.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {

        }

        // The prompt appears only when both providers are off. It does not stop start(), which
        // carries on at once.
        if (!gpsEnabled && !networkEnabled) {
            AlertDialog.Builder(context as Context).setMessage(R.string.gps_network_not_enabled)
                .setPositiveButton(R.string.open_location_settings,
                    DialogInterface.OnClickListener { dialog, which ->
                        context!!.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    })
                .setNegativeButton(R.string.Cancel, null)
                .show()
        }
    }

    private fun getLocationPermission() {
        /*
        * Request location permission, so that we can get the location of the
        * device. The result of the permission request is handled by a callback,
        * onRequestPermissionsResult.
        */
        val context=this.context
        if(context!=null)
        {
            // When the permission is already granted, only the flag is set. Otherwise the request
            // is made once; for example, the first resume without a grant asks, and later resumes
            // skip asking until start() clears locationPermissionRequested.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                locationPermissionGranted = true
            } else if (!locationPermissionRequested) {
                locationPermissionRequested = true
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The flag is cleared first, so a different request code, an empty result or a denial all
        // leave it false.
        locationPermissionGranted = false
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                locationPermissionGranted = true
            }
        }
        // Re-applies the map UI for the new state; if still denied, permission is not asked again
        // until start().
        updateLocationUI()
    }

    /**
     * Reads the cached last location asynchronously and, on success, moves the camera to it. A
     * call made before the map is ready still stores the location, because map?.moveCamera is
     * simply skipped.
     */
    fun getDeviceLocation() {

        try {
            if (locationPermissionGranted) {
                // lastLocation gives a Task; the null here comes only from the client never having
                // been created.
                val locationResult = fusedLocationProviderClient?.lastLocation
                if(locationResult == null) return;
                val context=this.context
                if(context != null)
                {
                    locationResult.addOnCompleteListener(object : OnCompleteListener<Location> {
                        override fun onComplete(task: Task<Location>) {
                            if (task.isSuccessful) {
                                // Set the map's camera position to the current location of the device.
                                lastKnownLocation = task.result
                                if (lastKnownLocation != null) {
                                    map?.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(
                                                lastKnownLocation!!.latitude,
                                                lastKnownLocation!!.longitude
                                            ), DEFAULT_ZOOM.toFloat()
                                        )
                                    )
                                }
                            }
                        }
                    })
                }
            }
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message, e)
        }
    }

    //----------------------------app logic------------------------------>
    private fun makeBuilder(title:String,message:String?,action:ArrayList<String> ):CustomAlertDialogue.Builder{
        // The given items become the selectable choices of a SELECTOR-style alert. requireActivity
        // throws if the fragment is no longer attached.
        val alert = CustomAlertDialogue.Builder(requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setOthers(action)
            .setStyle(CustomAlertDialogue.Style.SELECTOR)
            .setDecorView(requireActivity().window.decorView)

        return alert
    }
    /**
     * Entry point for the Start button: it may prompt for location services, then either reloads
     * the location or runs the dialog chain.
     */
    private fun start()
    {
        enableLocation()
        if(lastKnownLocation == null)
        {
            //reload device location
            locationPermissionRequested = false
            updateLocationUI()
            getDeviceLocation()
            return
        }


        // Each chooser calls its lambda only after an item is picked, so cancelling any dialog
        // ends the chain without a request. The order is quantum, radius, ANG, points, intention,
        // then generate.
        chooseQuantum {
            chooseRadius {
                chooseANG {
                    choosePoints {
                        setIntention {
                            requestGenerate()
                        }
                    }
                }
            }
        }
    }

    /**
     * The labels are upper case, and the picked one is stored in lower case; for example
     * "ATTRACTOR" becomes params.type = "attractor".
     */
    private fun chooseQuantum(nextAction:()->Unit){
        val items = ArrayList<String>()
        items.add("ANOMALY")
        items.add("ATTRACTOR")
        items.add("VOID")
        items.add("PSEUDO")
        val alert = makeBuilder("CHOOSE QUANTUM POINT TYPE",null,items)
        alert.setOnCancelClicked(object:CustomAlertDialogue.OnCancelClicked{
            override fun OnClick(view: View, dialog: Dialog) {
                dialog.dismiss()
            }
        })
        alert.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                parent?.getItemAtPosition(position).toString().run {
                    params.type = this.toLowerCase()
                }
                // The dialog is dismissed first, and the next step is posted 350 ms later rather
                // than run inside this click.
                CustomAlertDialogue.getInstance().dismiss()

                //next work
                Handler().postDelayed(
                    {
                        nextAction()
                    }, 350)
            }

        })
        alert.show()

        // Called with the activity right after the first dialog is shown; setIntention later calls
        // TheInstance.showAd when START is picked.
        TheInstance.loadAd(requireActivity())

    }

    /**
     * The radius choices are metres kept as strings; picking "3000" stores "3000" in
     * params.radius, since lowercasing leaves digits unchanged.
     */
    fun chooseRadius(nextAction:()->Unit){
        val items = ArrayList<String>()
        items.add("1000")
        items.add("3000")
        items.add("5000")
        items.add("10000")
        val alert = makeBuilder("SELECT RADIUS [METER]",null,items)
        alert.setOnCancelClicked(object:CustomAlertDialogue.OnCancelClicked{
            override fun OnClick(view: View, dialog: Dialog) {
                dialog.dismiss()
            }
        })
        alert.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                parent?.getItemAtPosition(position).toString().run {
                    params.radius = this.toLowerCase()
                }
                CustomAlertDialogue.getInstance().dismiss()
                //next work
                Handler().postDelayed(
                    {
                        nextAction()
                    }, 350)
            }

        })
        alert.show()
    }

    /**
     * Stores the lower-cased label in params.ang, for example "ANU" becomes "anu".
     */
    fun chooseANG(nextAction:()->Unit){
        val items = ArrayList<String>()
        items.add("TEMPORAL")
        items.add("ANU")
        val alert = makeBuilder("SELECT ANG",null,items)
        alert.setOnCancelClicked(object:CustomAlertDialogue.OnCancelClicked{
            override fun OnClick(view: View, dialog: Dialog) {
                dialog.dismiss()
            }
        })
        alert.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                parent?.getItemAtPosition(position).toString().run {
                    params.ang = this.toLowerCase()
                }
                CustomAlertDialogue.getInstance().dismiss()
                //next work
                Handler().postDelayed(
                    {
                        nextAction()
                    }, 350)
            }

        })
        alert.show()
    }
    /**
     * Stores the count as a string in params.n, for example "5".
     */
    fun choosePoints(nextAction:()->Unit){
        val items = ArrayList<String>()
        items.add("1")
        items.add("2")
        items.add("5")
        val alert = makeBuilder("LOOK FOR MANY POINTS?",null,items)
        alert.setOnCancelClicked(object:CustomAlertDialogue.OnCancelClicked{
            override fun OnClick(view: View, dialog: Dialog) {
                dialog.dismiss()
            }
        })
        alert.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                parent?.getItemAtPosition(position).toString().run {
                    params.n = this.toLowerCase()
                }
                CustomAlertDialogue.getInstance().dismiss()
                //next work
                Handler().postDelayed(
                    {
                        nextAction()
                    }, 350)
            }

        })
        alert.show()
    }

    /**
     * Offers only START, and picking it stores nothing in params; the pick simply moves the chain
     * on to the request.
     */
    fun setIntention(nextAction:()->Unit){
        val items = ArrayList<String>()
        items.add("START")
        val alert = makeBuilder("SET YOUR INTENTION","Before you embark on your adventure, take a moment to set an intention for your trip. This can be a word or phrase to help create the story for the journey ahead.",items)
        alert.setOnCancelClicked(object:CustomAlertDialogue.OnCancelClicked{
            override fun OnClick(view: View, dialog: Dialog) {
                dialog.dismiss()
            }
        })
        alert.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                parent?.getItemAtPosition(position).toString().run {

                }
                CustomAlertDialogue.getInstance().dismiss()
                //next work
                val _act = activity
                // activity is null once the fragment is detached. The ad call is then skipped, but
                // the next step is still posted.
                if (_act != null) {
                    TheInstance.showAd(_act)
                }
                Handler().postDelayed(
                    {
                        nextAction()
                    }, 350)
            }

        })
        alert.show()
    }

    /**
     * Builds two local actions, job for the request and inAPP for the purchase screen, then picks
     * one based on canGenerate and a stored flag.
     */
    fun requestGenerate()
    {
        val act = requireActivity()

        val job = fun (){
            // The location may have been cleared since start(). In that case it is reloaded and
            // this run ends without a request.
            if(lastKnownLocation == null)
            {
                //reload device location
                updateLocationUI()
                getDeviceLocation()
                return
            }
            // String concatenation turns the Double into its decimal text, for example 52.52
            // becomes "52.52".
            params.lat = ""+lastKnownLocation?.latitude
            params.lon= ""+lastKnownLocation?.longitude
            params.token = FirebaseMessageService.getAppToken(this.context?.packageName, Utils.getCurrentTimeMillis().toString())

            //request api
            val hud: KProgressHUD = KProgressHUD.create(requireActivity())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait...")
                .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

            API.getInstance(this.context).request(params, object:
                    API.Listener {
                override fun onCompleted(response: Response<Any>?, responseCode: Int) {
                    hud.dismiss()
                    // The HUD is already gone at this point, so a null response, or a body that is
                    // not an ArrayList, ends quietly with no message.
                    if(response == null) return;
                    val data= response.body()
                    if(data is ArrayList<*>)
                    {
                        // The time of the last successful request is saved under
                        // "Last_Generate_Time" in the package-named preferences, and only when a
                        // list came back.
                        val prefs = act.getSharedPreferences(act.packageName,Context.MODE_PRIVATE)
                        prefs.edit().putLong("Last_Generate_Time", System.currentTimeMillis()).apply()
                        val intent= Intent(act, RandonautDetailActivity::class.java)
                        // ArrayList is Serializable, so this uses the Serializable overload of
                        // putExtra, and its elements must be serializable too.
                        intent.putExtra("Randonaut",data)
                        startActivity(intent)
                    }
                }
            })
        }

        val inAPP = fun (){
            val intent= Intent(act, InAppActivity::class.java)
            startActivity(intent)
        }

        val prefs = act.getSharedPreferences(act.packageName, Context.MODE_PRIVATE)
        //has quota or buy plan
        if(canGenerate())
        {
            job()
            return
        }
        // The flag records the one extra use granted for rating. While it is unset, the dialog
        // offers it: the positive button runs the request, sets the flag and opens the store, and
        // the negative button opens InAppActivity. Once it is set, the else branch goes straight
        // to InAppActivity.
        if(!prefs.getBoolean("DID_GET_1_FREE_USE", false)) {
            MaterialDialog.Builder(requireActivity())
                .title("Thanks for using")
                .content("Out of free use. Do you like this app? Please rate us on Play Store and get one more free use. Thanks")
                .cancelable(false)
                .positiveText("Rate now")
                .negativeText("Later")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The request starts before the flag is saved and before the store opens,
                        // so the extra use is granted on the tap itself.
                        job()
                        prefs.edit().putBoolean("DID_GET_1_FREE_USE", true).apply()
                        val appPackageName = act.getPackageName()
                        // The market scheme opens the store app. If nothing handles it,
                        // startActivity throws ActivityNotFoundException and the https page is
                        // opened instead.
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (e: Exception) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }

                    }

                })
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        inAPP()
                    }

                })
                .show()
        }else{
            inAPP()
        }
    }

    /**
     * Returns true when InAppActivity.getTimeRemain(context) is zero or less, or when InAppMNG
     * reports either subscription product as purchased; otherwise it returns false.
     */
    fun canGenerate():Boolean
    {
        if(InAppActivity.getTimeRemain(context) <= 0 || InAppMNG.didPurchased("com.randonauting.adventure.subs.onemonth")||InAppMNG.didPurchased("com.randonauting.adventure.subs.lifetime1")) {
            return true
        }
        return false
    }
}
