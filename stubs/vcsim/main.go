// Stand-in for vCenter: the vCenter simulator of govmomi (Debian's golang-github-vmware-govmomi-dev), not
// vCenter itself. Each host gets an iSCSI software adapter named after the host, and each NFS export given
// as remoteHost:remotePath is mounted on every host as a NAS datastore named after remotePath's last part.
// Prints the URL it serves on loopback, then serves until stopped.
package main

import (
	"context"
	"fmt"
	"io/ioutil"
	"log"
	"os"
	"path"
	"strings"

	"github.com/vmware/govmomi"
	"github.com/vmware/govmomi/object"
	"github.com/vmware/govmomi/simulator"
	"github.com/vmware/govmomi/simulator/vpx"
	"github.com/vmware/govmomi/vim25/types"
)

func main() {
	// yavijava 6.0 cannot read these newer fields of the service content
	sc := &vpx.ServiceContent
	sc.VStorageObjectManager, sc.HostSpecManager, sc.CryptoManager = nil, nil, nil
	sc.HealthUpdateManager, sc.FailoverClusterConfigurator, sc.FailoverClusterManager = nil, nil, nil

	m := simulator.VPX()
	if err := m.Create(); err != nil {
		log.Fatal(err)
	}
	for _, e := range simulator.Map.All("HostSystem") {
		h := e.(*simulator.HostSystem)
		h.Config.StorageDevice.HostBusAdapter = append(h.Config.StorageDevice.HostBusAdapter, &types.HostInternetScsiHba{
			HostHostBusAdapter: types.HostHostBusAdapter{Device: "vmhba64", Model: "iSCSI Software Adapter", Status: "online"},
			IScsiName:          "iqn.1998-01.com.vmware:" + strings.ToLower(h.Name),
		})
	}

	s := m.Service.NewServer()
	ctx := context.Background()
	c, err := govmomi.NewClient(ctx, s.URL, true)
	if err != nil {
		log.Fatal(err)
	}
	dir, err := ioutil.TempDir("", "vcsim")
	if err != nil {
		log.Fatal(err)
	}
	for _, export := range os.Args[1:] {
		remote := strings.SplitN(export, ":", 2)
		local := path.Join(dir, path.Base(remote[1]))
		if err := os.MkdirAll(local, 0755); err != nil {
			log.Fatal(err)
		}
		for _, e := range simulator.Map.All("HostSystem") {
			dss, err := object.NewHostSystem(c.Client, e.Reference()).ConfigManager().DatastoreSystem(ctx)
			if err == nil {
				_, err = dss.CreateNasDatastore(ctx, types.HostNasVolumeSpec{RemoteHost: remote[0], RemotePath: remote[1], LocalPath: local, AccessMode: "readWrite", Type: "NFS"})
			}
			if err != nil {
				log.Fatal(err)
			}
		}
	}
	os.RemoveAll(dir) // the simulator needs the directories only to mount them
	fmt.Println(s.URL)
	select {}
}
